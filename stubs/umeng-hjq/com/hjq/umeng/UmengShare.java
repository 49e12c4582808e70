/* Stand-in for the getActivity Umeng wrapper (not served here): share callbacks. */
package com.hjq.umeng;

public final class UmengShare {

    private UmengShare() {}

    public interface OnShareListener {
        default void onStart(Platform platform) {
        }

        void onSucceed(Platform platform);

        default void onError(Platform platform, Throwable t) {
        }

        default void onCancel(Platform platform) {
        }
    }
}
