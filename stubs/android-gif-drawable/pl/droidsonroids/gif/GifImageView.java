/* Stand-in for android-gif-drawable's GifImageView: the library decodes GIFs in a native library that the Robolectric
 * host cannot load, so an image set here shows as a plain ImageView shows it (a GIF's first frame). */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
