/* Stand-in for Android-skin-support's cardview inflater (not served here). CardView tags are left to appcompat's
 * own inflater: the app lays out its own skinnable card (view.skin.SkinCompatCardView) where the card colour
 * follows the skin, so this inflater makes no view of its own. */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinCardViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
