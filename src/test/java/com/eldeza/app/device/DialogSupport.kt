package com.eldeza.app.device

import android.app.Activity
import android.view.View
import com.kongzue.dialogx.interfaces.BaseDialog

/**
 * Finding DialogX dialogs: DialogX shows them in the window of the activity it tracks as on top, which under
 * Robolectric may be another (earlier) activity than the one the test drives.
 */
object DialogSupport {

    /** makes [ac] the activity DialogX shows dialogs in, as its lifecycle hook does when [ac] resumes */
    fun onTop(ac: Activity): Activity {
        BaseDialog.onActivityResume(ac)
        return ac
    }

    /** every view of [ac]'s window, then of DialogX's top activity's window */
    fun views(ac: Activity): List<View> {
        val roots = linkedSetOf(ac.window.decorView)
        BaseDialog.getTopActivity()?.let { roots.add(it.window.decorView) }
        return roots.flatMap { DeviceTestSupport.find(it, View::class.java) }
    }

    /** the newest view with [id] (an earlier dialog may still be leaving) */
    fun newest(ac: Activity, id: Int): View? = views(ac).lastOrNull { it.id == id }
}
