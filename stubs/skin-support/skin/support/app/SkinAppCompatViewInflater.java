/* Stand-in for Android-skin-support's appcompat inflater (not served here): the plain framework tags of a layout
 * become the skinnable widgets of skin.support.widget. */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatButton;
import skin.support.widget.SkinCompatCheckBox;
import skin.support.widget.SkinCompatEditText;
import skin.support.widget.SkinCompatFrameLayout;
import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatRelativeLayout;
import skin.support.widget.SkinCompatTextView;
import skin.support.widget.SkinCompatView;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "View":
                return new SkinCompatView(context, attrs);
            case "TextView":
                return new SkinCompatTextView(context, attrs);
            case "EditText":
                return new SkinCompatEditText(context, attrs);
            case "Button":
                return new SkinCompatButton(context, attrs);
            case "CheckBox":
                return new SkinCompatCheckBox(context, attrs);
            case "ImageView":
                return new SkinCompatImageView(context, attrs);
            case "LinearLayout":
                return new SkinCompatLinearLayout(context, attrs);
            case "FrameLayout":
                return new SkinCompatFrameLayout(context, attrs);
            case "RelativeLayout":
                return new SkinCompatRelativeLayout(context, attrs);
            // Any other tag, such as RadioButton or ImageButton, gives null in this stub, so that
            // view is inflated unskinned; the library's inflater also maps these.
            default:
                return null;
        }
    }
}
