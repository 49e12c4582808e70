/* Stand-in for Android-skin-support's SkinCompatManager (not served here). A skin is a name: with the build-in
 * strategy every skinnable colour/drawable/mipmap is looked up as "<name>_<skin>" inside the app's own
 * resources (the prefix strategy as "<skin>_<name>"), falling back to the base resource. Loading or restoring
 * a skin is remembered in SharedPreferences and re-applied by loadSkin(); every SkinCompatSupportable view of
 * the live activities then gets applySkin(). Views are made skinnable at inflation by the added inflaters
 * (through androidx.appcompat.app.SkinAppCompatDelegateImpl). */
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    public static final int SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN = 2;

    private static final String PREFS = "meta-data-skin-support";
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static volatile SkinCompatManager sInstance;

    private final Context mAppContext;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private boolean mSkinStatusBarColorEnable = true;
    private boolean mSkinWindowBackgroundEnable = true;
    private boolean mSkinAllActivityEnable = true;

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SkinCompatManager init(Context context) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(context);
                }
            }
        }
        return sInstance;
    }

    /** Initialises the manager and follows the application's activities so that skin changes reach them. */
    public static SkinCompatManager withoutActivity(Application application) {
        SkinCompatManager manager = init(application);
        application.registerActivityLifecycleCallbacks(manager.mLifecycle);
        return manager;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mAppContext;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return mInflaters;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        mSkinStatusBarColorEnable = enable;
        return this;
    }

    public boolean isSkinStatusBarColorEnable() {
        return mSkinStatusBarColorEnable;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        mSkinWindowBackgroundEnable = enable;
        return this;
    }

    public boolean isSkinWindowBackgroundEnable() {
        return mSkinWindowBackgroundEnable;
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        mSkinAllActivityEnable = enable;
        return this;
    }

    private SharedPreferences prefs() {
        return mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getCurSkinName() {
        return prefs().getString(KEY_NAME, "");
    }

    /** Loads the skin saved by the last loadSkin/restoreDefaultTheme (none: the default theme). */
    public void loadSkin() {
        String name = getCurSkinName();
        int strategy = prefs().getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_NONE);
        if (TextUtils.isEmpty(name) || strategy == SKIN_LOADER_STRATEGY_NONE) {
            SkinCompatResources.getInstance().reset();
            return;
        }
        loadSkin(name, null, strategy);
    }

    public void loadSkin(String skinName, int strategy) {
        loadSkin(skinName, null, strategy);
    }

    /**
     * Switches to the named skin. Only the in-app strategies (build-in suffix and prefix) exist here; a skin
     * package in assets is reported as a failure.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) listener.onStart();
        if (TextUtils.isEmpty(skinName)) {
            if (listener != null) listener.onFailed("empty skin name");
            return;
        }
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN && strategy != SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN) {
            if (listener != null) listener.onFailed("skin loader strategy " + strategy + " is not supported");
            return;
        }
        SkinCompatResources.getInstance().setSkin(skinName, strategy);
        prefs().edit().putString(KEY_NAME, skinName).putInt(KEY_STRATEGY, strategy).apply();
        notifyUpdateSkin();
        if (listener != null) listener.onSuccess();
    }

    /** Back to the app's own resources. */
    public void restoreDefaultTheme() {
        SkinCompatResources.getInstance().reset();
        prefs().edit().putString(KEY_NAME, "").putInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_NONE).apply();
        notifyUpdateSkin();
    }

    /** Calls applySkin() on every skinnable view (and activity) of the activities still alive. */
    public void notifyUpdateSkin() {
        for (WeakReference<Activity> ref : new ArrayList<>(mActivities)) {
            Activity activity = ref.get();
            if (activity == null) continue;
            if (activity instanceof SkinCompatSupportable) {
                ((SkinCompatSupportable) activity).applySkin();
            }
            if (activity.getWindow() != null) {
                applySkin(activity.getWindow().getDecorView());
            }
        }
    }

    /** Calls applySkin() on the view and on every skinnable view below it. */
    public static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }

    /** Asks the added inflaters, in order, for a skinnable view of this tag; null when none makes one. */
    public View createView(Context context, String name, AttributeSet attrs) {
        for (SkinLayoutInflater inflater : mInflaters) {
            View view = inflater.createView(context, name, attrs);
            if (view != null) return view;
        }
        return null;
    }

    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mSkinAllActivityEnable) mActivities.add(new WeakReference<>(activity));
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity a = mActivities.get(i).get();
                if (a == null || a == activity) mActivities.remove(i);
            }
        }
    };
}
