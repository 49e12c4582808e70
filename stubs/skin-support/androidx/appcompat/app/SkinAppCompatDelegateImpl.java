/* Stand-in for Android-skin-support's SkinAppCompatDelegateImpl (not served here; it lives in appcompat's package
 * to reach the package-private AppCompatDelegateImpl). The activity's delegate (one per activity): layout tags
 * go first to the inflaters added to SkinCompatManager, so that the views come out skinnable, and then to
 * appcompat as usual. */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {

    private static final Map<Activity, AppCompatDelegate> sDelegates = new WeakHashMap<>();

    private final Activity mActivity;

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (sDelegates) {
            AppCompatDelegate delegate = sDelegates.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                sDelegates.put(activity, delegate);
            }
            return delegate;
        }
    }

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        mActivity = activity;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (sDelegates) {
            sDelegates.remove(mActivity);
        }
    }
}
