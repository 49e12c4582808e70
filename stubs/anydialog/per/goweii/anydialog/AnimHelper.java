/* Stand-in for the goweii AnyDialog library (not served here): ready-made show/hide animators. */
package per.goweii.anydialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimHelper {

    public static Animator createZoomInAnim(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f));
        return set;
    }

    public static Animator createZoomOutAnim(View target) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "scaleX", target.getScaleX(), 0f),
                ObjectAnimator.ofFloat(target, "scaleY", target.getScaleY(), 0f),
                ObjectAnimator.ofFloat(target, "alpha", target.getAlpha(), 0f));
        return set;
    }

    public static Animator createAlphaInAnim(View target) {
        return ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
    }

    public static Animator createAlphaOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, "alpha", target.getAlpha(), 0f);
    }
}
