/* Stand-in for Android-skin-support's SkinCompatHelper (not served here): base of the per-view helpers and
 * the check that a resource id can be skinned (framework ids "android:..." and 0 cannot). */
package skin.support.widget;

public abstract class SkinCompatHelper {
    public static final int INVALID_ID = 0;
    private static final int SYSTEM_PACKAGE_ID = 0x01;

    public static int checkResourceId(int resId) {
        if (resId == INVALID_ID || (resId >>> 24) == SYSTEM_PACKAGE_ID) return INVALID_ID;
        return resId;
    }

    public abstract void applySkin();
}
