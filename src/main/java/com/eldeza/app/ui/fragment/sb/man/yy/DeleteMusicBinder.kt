/*
 * Binds a bottom confirm dialog that deletes the music item at a fixed adapter position. On
 * confirm it deletes the file, asks the media scanner to rescan that uri through a connection
 * stored on yyAc, removes the row, and shows the empty view once the list is empty. Cancel only
 * dismisses the dialog.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.FileUtils
import com.eldeza.app.R
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 音乐删除统一DIALOG
 */
class DeleteMusicBinder(private val yyAc: YyAc, private val position: Int) :
    OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
    override fun onBind(dialog: BottomDialog, v: View) {
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        val txQx: TextView = v.findViewById(R.id.txQx)
        val txBc: TextView = v.findViewById(R.id.txBc)
        tvTitle.text = yyAc.resources.getString(R.string.yy_delete_ts)
        txQx.text = yyAc.resources.getString(R.string.yy_cancel)
        txBc.text = yyAc.resources.getString(R.string.yy_delete)
        txBc.setOnClickListener {
            // position is fixed when the binder is built, and it is read against the adapter list
            // as it stands at click time.
            FileUtils.delete(yyAc.adapter.getItem(position).uri)
            val uri = yyAc.adapter.getItem(position).uri
            // lateinit lets the anonymous client refer to conn, which is assigned only after the
            // constructor returns.
            lateinit var conn: MediaScannerConnection
            conn =
                MediaScannerConnection(yyAc.context, object :
                    MediaScannerConnection.MediaScannerConnectionClient {
                    override fun onMediaScannerConnected() {
                        // scanFile runs only after the asynchronous connect succeeds. The
                        // connection is held in a local so this callback can reach it.
                        conn.scanFile(uri, null)
                    }

                    override fun onScanCompleted(path: String, uri: Uri?) {
                        // Disconnecting after the single scan releases the scanner connection.
                        conn.disconnect()
                    }
                })
            yyAc.mediaScanner = conn
            //连接是异步的，连接成功后在回调中扫描文件
            yyAc.mediaScanner?.connect()
            yyAc.adapter.removeAt(position)
            // Removing the last row hides the refresh list and shows the no-data layout.
            if (yyAc.adapter.data.size == 0) {
                yyAc.findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.VISIBLE
                yyAc.findViewById<SmartRefreshLayout>(R.id.srl).visibility = View.GONE
            }
            dialog.dismiss()
        }
        txQx.setOnClickListener {
            dialog.dismiss()
        }
    }
}
