/* Stand-in for the goweii AnyDialog library (not served here): the animators run when the content shows and
 * when it goes. */
package per.goweii.anydialog;

import android.animation.Animator;
import android.view.View;

public interface IAnim {
    Animator inAnim(View target);

    Animator outAnim(View target);
}
