/* Stand-in for the goweii ActionBarEx library (not served here): a tap on one of the common bar's icons/texts. */
package per.goweii.actionbarex.common;

import android.view.View;

public interface OnActionBarChildClickListener {
    void onClick(View v);
}
