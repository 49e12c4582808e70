/*
 * Receives FTP upload callbacks and mirrors them onto yyAc's music list. progress finds the row
 * being sent and stores its index in yyAc.indexPosition, which success, error and breakTask then
 * read; -1 means no row is tracked. success removes that row, deletes and dequeues the head of
 * yyAc.queue, and then either starts the next upload or, when the queue is empty, updates the list
 * views and sends a BLE command. error and breakTask set the row's status to 2 and send a BLE
 * notice.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.bean.female.Music
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.util.FTPUtil
import com.eldeza.app.util.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * ftp回调监听
 */
class FtpPushListener(private val yyAc: YyAc) : FTPUtil.FtpListener {
    override fun start() {
        LogUtils.d(yyAc.TAG, "--ftpUtil start--")
    }

    override fun success() {
        LogUtils.d(yyAc.TAG, "ftpUtil success")
        // A non-empty ssid with Wi-Fi switched off is treated as an interrupted transfer, so
        // nothing is removed or advanced.
        if (yyAc.ssid.isNotEmpty() && !NetworkUtils.getWifiEnabled()) {
            LogUtils.d(yyAc.TAG, "--红米Note14Pro-ftp传输过程 wifi手动关闭--")
            return
        }
        // With no tracked row, success does nothing, and the queue does not advance either.
        if (yyAc.indexPosition != -1) {
            yyAc.adapter.removeAt(yyAc.indexPosition)
            if (!yyAc.queue.isEmpty()) {
                //删除已传输完成的文件并移出队列
                val pollMusic: Any = yyAc.queue.peek()!!
                FileUtils.delete((pollMusic as Music).uri)
                yyAc.queue.poll()
            }
            ToastUtils.showShort(yyAc.resources.getString(R.string.yy_transmission_complete))
            // The index is reset before the next upload starts, so the next progress callback sets
            // a fresh index.
            yyAc.indexPosition = -1
            if (!yyAc.queue.isEmpty()) {
                // An existing ftpUtil is reused through ftpPush; without one, pushAp is called
                // instead.
                if (yyAc.ftpUtil != null) {
                    LogUtils.d(yyAc.TAG, "--传输成功-开始传输下一首--")
                    yyAc.ftpPush()
                } else {
                    yyAc.pushAp()
                }
            } else {
                LogUtils.d(yyAc.TAG, "--传输完毕，队列为空--")
                if (yyAc.adapter.data.size == 0) {
                    yyAc.findViewById<SmartRefreshLayout>(R.id.srl).visibility =
                        View.GONE
                    yyAc.findViewById<RelativeLayout>(R.id.rlNoData).visibility =
                        View.VISIBLE
                } else {
                    yyAc.findViewById<SmartRefreshLayout>(R.id.srl).visibility =
                        View.VISIBLE
                }
                BleUtils.sIntance.setOtaSc("02")
            }
        }

    }

    override fun error(msg: String?) {
        LogUtils.d(yyAc.TAG, "--ftpUtil error--:$msg")
        if (yyAc.indexPosition != -1) {
            yyAc.adapter.data[yyAc.indexPosition].status = 2
            yyAc.adapter.notifyItemChanged(yyAc.indexPosition)
            BleUtils.sIntance.setOtaTe()
            // Besides the status change, error also sets the upload intercept flag on ftpUtil,
            // which breakTask does not do.
            yyAc.ftpUtil?.setUploadInterceptFlag(true)
        }
    }

    override fun progress(
        progress: Int,
        totalProgress: Int,
        path: String?,
        total: Int,
        index: Int
    ) {
        if (progress > 0) {
            // The first callback for a file (progress 1) also logs each name and shows a toast;
            // later callbacks only refresh the row.
            if (progress == 1) {
                //获取当前音乐所在position消息
                val musics: List<Music> = yyAc.adapter.data
                val find: Music? = CollectionUtils.find(
                    musics
                ) { o ->
                    LogUtils.d(yyAc.TAG, "--musicName--" + o!!.musicName)
                    //音乐名和path去掉所有空格后比较
                    o.musicName?.replace(" ", "") == path?.replace(" ", "")
                }
                // Names match after every space is stripped, so path "my song.mp3" finds musicName
                // "mysong.mp3". The lookup runs again on every callback and overwrites
                // indexPosition.
                yyAc.indexPosition = yyAc.adapter.getItemPosition(find)
                Log.d(yyAc.TAG, "--当前传输的音乐下标-indexPosition:" + yyAc.indexPosition)
                // A negative position means no row matched, so the row update is skipped.
                if (yyAc.indexPosition < 0) return
                yyAc.adapter.getItem(yyAc.indexPosition).status = 3
                yyAc.adapter.getItem(yyAc.indexPosition).schedule = progress
                yyAc.adapter.notifyItemChanged(yyAc.indexPosition)
                ToastUtils.showShort(yyAc.resources.getString(R.string.yy_leave_ts))
            } else {
                val musics: List<Music> = yyAc.adapter.data
                val find: Music? = CollectionUtils.find(
                    musics
                ) { o ->
                    //音乐名和path去掉所有空格后比较
                    o.musicName?.replace(" ", "") == path?.replace(" ", "")
                }
                yyAc.indexPosition = yyAc.adapter.getItemPosition(find)
                if (yyAc.indexPosition < 0) return
                yyAc.adapter.getItem(yyAc.indexPosition).status = 3
                yyAc.adapter.getItem(yyAc.indexPosition).schedule = progress
                yyAc.adapter.notifyItemChanged(yyAc.indexPosition)
            }
        }
    }

    override fun breakTask() {
        //ftp中断处理
        LogUtils.d(yyAc.TAG, "ftpUtil breakTask")
        ToastUtils.showShort("ftp中断处理")
        if (yyAc.indexPosition != -1) {
            yyAc.adapter.data[yyAc.indexPosition].status = 2
            yyAc.adapter.notifyItemChanged(yyAc.indexPosition)
            BleUtils.sIntance.setOtaTe()
        }
    }
}
