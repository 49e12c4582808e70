/*
 * Reads the local songs from the WAV folder off the UI thread. It then shows either the
 * empty-state view or the refreshable list filled with those songs. Success, cancel and failure
 * all close the wait dialog opened before the task was run.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.bean.female.Music
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SongLoader
import com.kongzue.dialogx.dialogs.WaitDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class LoadSongsTask(val yyAc: YyAc) : ThreadUtils.Task<List<Music>>() {


    override fun doInBackground(): List<Music> {
        return SongLoader.getAllLocalSongs(yyAc, Config.WAV)
    }

    override fun onSuccess(localSongs: List<Music>) {
        WaitDialog.dismiss()
        // An empty result hides the list and shows the no-data view, and the adapter keeps its old
        // rows.
        if (localSongs.isEmpty()) {
            yyAc.findViewById<RelativeLayout>(R.id.rlNoData).visibility =
                View.VISIBLE
            yyAc.findViewById<SmartRefreshLayout>(R.id.srl).visibility = View.GONE
        } else {
            LogUtils.d(yyAc.TAG, "--音乐列表--" + GsonUtils.toJson(localSongs))
            yyAc.findViewById<RelativeLayout>(R.id.rlNoData).visibility =
                View.GONE
            yyAc.findViewById<SmartRefreshLayout>(R.id.srl).visibility = View.VISIBLE
            // setList replaces the adapter's whole data set with the loaded songs.
            yyAc.adapter.setList(localSongs)
        }
    }

    override fun onCancel() {
        WaitDialog.dismiss()
    }

    override fun onFail(t: Throwable) {
        WaitDialog.dismiss()
        // Failure only logs, and both views keep their earlier visibility.
        LogUtils.d(yyAc.TAG, "--音乐列表失败--$t")
    }
}
