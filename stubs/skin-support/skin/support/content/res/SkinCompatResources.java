/* Stand-in for Android-skin-support's SkinCompatResources (not served here): colours and drawables by the
 * current skin. A resource of the app is replaced by the one named "<name>_<skin>" (build-in strategy) or
 * "<skin>_<name>" (prefix strategy) of the same type and package, when that exists; else the base one. */
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import skin.support.SkinCompatManager;

public class SkinCompatResources {

    private static final SkinCompatResources sInstance = new SkinCompatResources();

    private String mSkinName = "";
    private int mStrategy = SkinCompatManager.SKIN_LOADER_STRATEGY_NONE;
    private final Map<Integer, Integer> mTargetIds = new HashMap<>();

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    public synchronized void setSkin(String skinName, int strategy) {
        mSkinName = skinName == null ? "" : skinName;
        mStrategy = strategy;
        mTargetIds.clear();
    }

    public synchronized void reset() {
        setSkin("", SkinCompatManager.SKIN_LOADER_STRATEGY_NONE);
    }

    public boolean isDefaultSkin() {
        return TextUtils.isEmpty(mSkinName);
    }

    public String getSkinName() {
        return mSkinName;
    }

    /** The id of the skin's variant of resId, or resId itself when the skin has none. */
    public synchronized int getTargetResId(Context context, int resId) {
        if (resId == 0 || isDefaultSkin()) return resId;
        Integer cached = mTargetIds.get(resId);
        if (cached != null) return cached;
        int target = resId;
        try {
            Resources res = context.getResources();
            String entry = res.getResourceEntryName(resId);
            String type = res.getResourceTypeName(resId);
            String pkg = res.getResourcePackageName(resId);
            String name = mStrategy == SkinCompatManager.SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN
                    ? mSkinName + "_" + entry : entry + "_" + mSkinName;
            int id = res.getIdentifier(name, type, pkg);
            if (id != 0) target = id;
        } catch (Resources.NotFoundException ignored) {
            // not an app resource: the base one is used
        }
        mTargetIds.put(resId, target);
        return target;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, sInstance.getTargetResId(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, sInstance.getTargetResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, sInstance.getTargetResId(context, resId));
    }
}
