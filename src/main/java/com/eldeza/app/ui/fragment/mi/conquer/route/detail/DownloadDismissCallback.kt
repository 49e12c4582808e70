/*
 * Runs the next step once a WaitDialog closes, chosen by the type string given at construction.
 * "push" starts the activity's FTP push, "share" shares the file, and any other value parses the
 * saved route GPX on a single background thread.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.detail

import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import java.io.File

class DownloadDismissCallback(
    private val type: String,
    private val activity: RouteLocusDetailAc
) : DialogLifecycleCallback<WaitDialog>() {

    override fun onDismiss(dialog: WaitDialog?) {
        super.onDismiss(dialog)
        if (type == "push") {
            activity.pushFtpGpx()
        } else if (type == "share") {
            activity.shareFile()
        } else {
            val file = File(
                activity.filesDir.path
                        + File.separator + "gpx" + File.separator
                        + activity.lineId
                        + "_" + activity.findViewById<TextView>(R.id.tvSportName).text + ".gpx"
            )
            ThreadUtils.executeBySingle(GpxParseTask(file, activity))
        }
    }
}
