/* Stand-in for the getActivity Umeng wrapper (not served here): third-party sign-in callbacks and the data of a signed-in user. */
package com.hjq.umeng;

public final class UmengLogin {

    private UmengLogin() {}

    public static final class LoginData {
        private final String id;
        private final String name;
        private final String avatar;
        private final String sex;
        private final String token;

        public LoginData(String id, String name, String avatar, String sex, String token) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.sex = sex;
            this.token = token;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getToken() {
            return token;
        }
    }

    public interface OnLoginListener {
        default void onStart(Platform platform) {
        }

        void onSucceed(Platform platform, LoginData data);

        default void onError(Platform platform, Throwable t) {
        }

        default void onCancel(Platform platform) {
        }
    }
}
