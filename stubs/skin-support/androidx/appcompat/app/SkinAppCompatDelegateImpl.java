/* Stand-in for Android-skin-support's SkinAppCompatDelegateImpl (not served here; it lives in appcompat's package
 * to reach the package-private AppCompatDelegateImpl). The activity's delegate (one per activity): layout tags
 * go first to the inflaters added to SkinCompatManager, so that the views come out skinnable, and then to
 * appcompat as usual. */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {

    /* Held weakly both ways (the activity holds its delegate): a destroyed activity still finds its own delegate
     * (views looked up in onDestroy after super.onDestroy()), and both go when the activity is collected. */
    private static final Map<Activity, WeakReference<AppCompatDelegate>> sDelegates = new WeakHashMap<>();

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (sDelegates) {
            WeakReference<AppCompatDelegate> held = sDelegates.get(activity);
            AppCompatDelegate delegate = held == null ? null : held.get();
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                sDelegates.put(activity, new WeakReference<>(delegate));
            }
            return delegate;
        }
    }

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null) {
            View view = manager.createView(context, name, attrs);
            if (view != null) return view;
        }
        return super.createView(parent, name, context, attrs);
    }
}
