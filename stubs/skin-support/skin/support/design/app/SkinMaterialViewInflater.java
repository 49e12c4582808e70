/* Stand-in for Android-skin-support's material inflater (not served here). The material widgets the app lays out
 * are left to appcompat's own inflater (the app skins its tab layouts and cards through its own wrappers), so
 * this inflater makes no view of its own. */
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
