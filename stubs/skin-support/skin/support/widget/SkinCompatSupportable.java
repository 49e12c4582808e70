/* Stand-in for Android-skin-support (not served here): a view or screen that re-reads its skinnable
 * resources when the skin changes. */
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
