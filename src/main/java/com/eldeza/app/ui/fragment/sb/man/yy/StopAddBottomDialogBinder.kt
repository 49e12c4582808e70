/*
 * Binds the bottom dialog that stops adding the song at the given list position. Confirm sets that
 * row to status 4 and removes the song from the queue. If the song was mid-transfer, it also sets
 * the FTP upload intercept flag. Then, unless any row is still at status 3 or 2, it starts the
 * next queued song over FTP or AP. If the queue is empty, it tells the watch over BLE to end the
 * transfer instead. Cancel only dismisses the dialog.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.util.Log
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.CollectionUtils
import com.eldeza.app.R
import com.eldeza.app.bean.female.Music
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class StopAddBottomDialogBinder(val yyAc: YyAc, private val position: Int) :
    OnBindView<BottomDialog?>(R.layout.layout_custom_dialog) {

    override fun onBind(dialog: BottomDialog?, v: View?) {
        val tvtitle = v!!.findViewById<TextView>(R.id.tvTitle)
        val tvCancel = v.findViewById<TextView>(R.id.txQx)
        val tvConfirm = v.findViewById<TextView>(R.id.txBc)
        tvtitle.text = yyAc.resources.getString(R.string.yy_stop_add_ts)
        tvCancel.text = yyAc.resources.getString(R.string.yy_cancel)
        tvConfirm.text = yyAc.resources.getString(R.string.yy_stop_add)
        tvConfirm.setOnClickListener {
            // Status 3 marks the song being transferred, and only that case interrupts the running
            // upload.
            if (yyAc.adapter.data[position].status == 3) {
                LogUtils.d(yyAc.TAG, "--取消正在传输的音乐--")
                (yyAc.adapter.getItem(position)).status = 4
                yyAc.adapter.notifyItemChanged(position)
                // Removal matches by equality, so a song that is not queued leaves the queue
                // unchanged.
                yyAc.queue.remove(yyAc.adapter.getItem(position))
                if (yyAc.ftpUtil != null) yyAc.ftpUtil!!.setUploadInterceptFlag(true)
            } else {
                LogUtils.d(yyAc.TAG, "--其他的状况--")
                yyAc.queue.remove(yyAc.adapter.getItem(position))
                yyAc.adapter.getItem(position).status = 4
                yyAc.adapter.notifyItemChanged(position)
            }
            Log.d(yyAc.TAG, "--取消-队列音乐数量--" + yyAc.queue.size)

            //统计列表中正在传输(3)和传输失败(2)的音乐
            val musicList = yyAc.adapter.data
            // Counts over all rows, so a single row at status 2, even another song, means nothing
            // new is started.
            if (CollectionUtils.countMatches(musicList) { music: Music -> music.status == 3 || music.status == 2 } > 0) {
                LogUtils.d(yyAc.TAG, "--有正在传输和传输失败,状态不改变,点击取消的音乐恢复成添加至腕表的状态--")
            } else {
                //检查队列音乐数量
                if (yyAc.queue.size > 0) {
                    //队列还有等待的音乐  继续传输
                    LogUtils.d(yyAc.TAG, "--有正在等待音乐-继续传输-")
                    (yyAc.adapter.getItem(yyAc.adapter.getItemPosition(yyAc.queue.peek()))).status =
                        3
                    // The queue head stays queued because peek does not remove it, and it was set
                    // to status 3 above. A non-null ftpUtil selects the FTP push, otherwise the AP
                    // push runs.
                    yyAc.isTe = true
                    //区分FTP还是AP
                    if (yyAc.ftpUtil != null) yyAc.ftpPush() else yyAc.pushAp()
                } else {
                    //音乐队列数量是0，则关闭传输
                    LogUtils.d(yyAc.TAG, "--没有有正在等待音乐-关闭传输-")
                    // No song is waiting, so the watch is told over BLE that the transfer is over.
                    BleUtils.sIntance.setOtaTe()
                }
            }
            // The dialog closes after every confirm path.
            dialog!!.dismiss()
        }
        tvCancel.setOnClickListener {
            dialog!!.dismiss()
        }
    }
}
