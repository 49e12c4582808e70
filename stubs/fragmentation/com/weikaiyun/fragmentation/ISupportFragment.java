/* Stand-in for the weikaiyun SFragmentation library (not served here): what the containers need of a page. */
package com.weikaiyun.fragmentation;

public interface ISupportFragment {

    /** Shown to the user (resumed and not hidden, inside a visible parent). */
    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    /** True when the page used the back press itself. */
    boolean onBackPressedSupport();
}
