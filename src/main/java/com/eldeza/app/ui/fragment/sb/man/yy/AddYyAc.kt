/*
 * Lets the user pick local MP3 songs and converts each chosen one to a WAV file with FFmpeg, then
 * returns to YyAc. loadData fills the list on a background thread behind a wait dialog, either by
 * scanning shared storage recursively on Meizu devices or from SongLoader elsewhere. Taps toggle
 * selection under a cap of 8 that also counts the "num" extra. The confirm button copies the
 * selected songs into queue and starts a periodic task that converts one song per run, passing
 * each output path through converted so the main thread can ask the media scanner to index it.
 * When the queue runs empty the task cancels itself, the wait dialog is dismissed and its dismiss
 * callback opens YyAc and finishes this activity.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MusicAddAdapter
import com.eldeza.app.base.Config
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.female.Music
import com.eldeza.app.util.FFmpegUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SongLoader
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.mobile.ffmpeg.FFmpeg
import java.io.File
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

class AddYyAc : BaseActivity<BasePresenter<BaseView>>() {
    /**
     * Argument array of the latest FFmpeg command, rebuilt by FFmpegUtil.transformAudio on every
     * conversion run.
     */
    var cmd: Array<String>? = null
    /**
     * Count read from the "num" intent extra; it is added to the number of selected rows, and that
     * sum may not exceed 8.
     */
    private var num = 0
    /**
     * Songs chosen on confirm that are waiting for conversion; the periodic task polls one per run
     * on its background thread.
     */
    val queue: Queue<Music> = LinkedList()
    /**
     * Output paths in conversion order: the background run offers a path, and the main-thread
     * onSuccess peeks and then polls it. Run by run, the head is therefore the path of the
     * conversion that just finished. It is a concurrent queue because the two sides run on
     * different threads.
     */
    private val converted: Queue<String> = ConcurrentLinkedQueue()
    private val adapter = MusicAddAdapter(null)//设备音乐适配器
    private lateinit var f: File
    /**
     * Periodic conversion task created on confirm; kept in a field so its own doInBackground can
     * cancel it.
     */
    var task: ThreadUtils.Task<Int>? = null
    var TAG = "AddYyAc"

    private fun wavPath(title: String?): String {
        // Keeps only the last path component of the title. For example, title "a/b" becomes
        // Config.WAV + "/b.wav". A null title becomes "null.wav" because of the string template.
        // When that file already exists (an earlier song with the same title), "(1)", "(2)", ...
        // is added before ".wav" so the earlier song is not overwritten.
        val name = Config.WAV + File.separator + File("$title").name
        var path = "$name.wav"
        var n = 1
        while (File(path).exists()) path = "$name(${n++}).wav"
        return path
    }

    /**
     * Walks the tree depth-first and adds to the same musicFiles list it returns, so the caller's
     * list and the result are one object. listFiles gives null for a directory that cannot be
     * read, and the safe call then skips it.
     */
    private fun scanDirectory(directory: File, musicFiles: MutableList<Music>): MutableList<Music> {
        directory.listFiles()?.forEach { file ->
            if (file.isDirectory) {
                scanDirectory(file, musicFiles)
            } else if (file.isFile) {
                val uriStr = file.absolutePath
                // Only files for which SongLoader.getMimeType gives "mp3" or "MP3" are read; every
                // other file is ignored.
                if (SongLoader.getMimeType(uriStr) == "mp3" || SongLoader.getMimeType(uriStr) == "MP3") {
                    val mmr = MediaMetadataRetriever()
                    // A file the retriever cannot open is released and skipped, and the scan goes
                    // on with the next entry.
                    try {
                        mmr.setDataSource(uriStr)
                    } catch (e: Exception) {
                        mmr.release()
                        return@forEach
                    }
                    val title: String? = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                    var artist: String? =
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                    val albumAll: String? =
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
                    val duration: String? =
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

                    val music = Music()
                    music.title = title
                    music.uri = uriStr
                    // musicName is built from the raw tag title before the cleanup below; without
                    // a title it is the file's own name. Duplicates are detected by this name.
                    music.musicName = if (title.isNullOrEmpty()) file.name else title + "." + SongLoader.getMimeType(music.uri)
                    music.album = albumAll
                    // The placeholder artist "<unknown>" is replaced by a readable default before
                    // it is stored.
                    if (artist == "<unknown>") {
                        artist = "未知歌手"
                    }
                    music.artist = artist

                    // A missing or empty tag title gets a default display title, while musicName
                    // has already fallen back to the file name.
                    if (title == null || title.isEmpty()) {
                        music.title = "未知歌曲"
                    } else if (title.indexOf("(") > 0) {
                        // Cuts the title at its first "(". For example, "Song (Live)" becomes
                        // "Song " with the trailing space kept. A title that starts with "(" stays
                        // whole, as cutting it would leave nothing.
                        music.title = title.substring(0, title.indexOf("("))
                    } else {
                        music.title = title
                    }

                    // Without a duration tag the field keeps its default; otherwise the tag value
                    // is parsed as milliseconds.
                    if (duration != null) {
                        music.duration = duration.toLong()
                    }
                    // The date is the time of the scan, not the file's own timestamp.
                    music.date = System.currentTimeMillis()
                    mmr.release()
                    // Linear search over the songs found so far; the first file with a given
                    // musicName is kept and later ones are dropped. For example, two files in
                    // different folders that are both tagged "Song" get the same musicName, so
                    // only the first one visited is listed.
                    val matchingMusic =
                        CollectionUtils.find(musicFiles) { music.musicName == it!!.musicName }
                    if (ObjectUtils.isEmpty(matchingMusic))
                        musicFiles.add(music)
                }
            }
        }
        return musicFiles
    }

    override fun initView() {
        LogUtils.d(TAG, "initView")
        // Defaults to 0 when the extra is missing, which leaves all 8 slots free for selection.
        num = intent.getIntExtra("num", 0)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Both branches show the wait dialog, run the load on the single-thread pool and dismiss the
     * dialog on success, cancel or failure. An empty result shows rlNoData and hides llAll.
     */
    override fun loadData() {
        if (RomUtils.isMeizu()) {
            val musicFiles = java.util.ArrayList<Music>()
            // The Meizu branch scans the fixed primary shared-storage root. If that root is not a
            // directory, the method returns before any dialog is shown and the list stays empty.
            val parentDir = File("/storage/emulated/0/")
            if (!parentDir.exists() || !parentDir.isDirectory) {
                return
            }

            WaitDialog.show(resources.getString(R.string.yy_loading))
            ThreadUtils.executeBySingle(object : ThreadUtils.Task<List<Music>>() {
                override fun doInBackground(): List<Music>? {
                    return scanDirectory(parentDir, musicFiles)
                }

                override fun onSuccess(result: List<Music>) {
                    WaitDialog.dismiss()
                    // musicFiles is the same list that scanDirectory returned as result, so
                    // checking it is the same as checking result.
                    if (musicFiles.isEmpty()) {
                        findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llAll).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llAll).visibility = View.VISIBLE
                        adapter.setList(musicFiles)
                    }
                    cancel()
                }

                override fun onCancel() {
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    WaitDialog.dismiss()
                }
            })
        } else {
            WaitDialog.show(resources.getString(R.string.yy_loading))
            ThreadUtils.executeBySingle(object : ThreadUtils.Task<List<Music>>() {
                override fun doInBackground(): List<Music>? {
                    // Other devices take the list from SongLoader.getAllLocalSongs, passing an
                    // empty string as the second argument.
                    return SongLoader.getAllLocalSongs(this@AddYyAc, "")
                }

                override fun onSuccess(result: List<Music>) {
                    WaitDialog.dismiss()
                    if (result.isEmpty()) {
                        findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llAll).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.rlNoData).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llAll).visibility = View.VISIBLE
                        adapter.setList(result)
                    }
                    cancel()
                }

                override fun onCancel() {
                    WaitDialog.dismiss()
                }

                override fun onFail(t: Throwable?) {
                    WaitDialog.dismiss()
                }
            })
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_sb_add_yy
    }

    /**
     * Only the first down event of a back press (repeatCount 0) is handled; held-key repeats fall
     * through to super. Returning true consumes the press, so the default back handling does not
     * also run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.repeatCount == 0) {
                LogUtils.d(TAG, "onKeyDown")
                // "yy_dl" is reset to false before leaving, the same as in the action-bar back
                // icon handler.
                SPUtils.getInstance().put("yy_dl", false)
                startActivity(Intent(this, YyAc::class.java))
                finish()
                overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initListener() {
        // Mirrors the back-key path: reset "yy_dl", open YyAc, finish, then slide out.
        findViewById<SkinCompatActionBar>(R.id.abc).leftIconView.setOnClickListener {
            SPUtils.getInstance().put("yy_dl", false)
            startActivity(Intent(this@AddYyAc, YyAc::class.java))
            LogUtils.d(TAG, "leftIconView")
            finish()
            overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity)
        }


        //adapter点击 编辑 或者选中
        adapter.addChildClickViewIds(R.id.llAll, R.id.ivUpdate, R.id.sliLayout)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivUpdate, R.id.sliLayout -> {
                    // The tap is applied first and then every selected row, this one included, is
                    // counted. For example, with num 5 and 3 rows already selected, a fourth gives
                    // 5 + 4 = 9 > 8, so the row is unselected again and the title keeps its old
                    // count.
                    val isCheck = adapter.data[position].isSelect
                    adapter.data[position].isSelect = !isCheck

                    val numerous = CollectionUtils.countMatches(
                        adapter.data
                    ) { it!!.isSelect }
                    if (num + numerous > 8) {
                        PopNotification.show(resources.getString(R.string.ayy_max))
                            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
                        adapter.data[position].isSelect = false
                        adapter.notifyItemChanged(position)
                        return@setOnItemChildClickListener
                    }
                    adapter.notifyItemChanged(position)
                    if (adapter.data.size != 0) {
                        // The title shows the current number of selected rows between two string
                        // resources.
                        findViewById<SkinCompatActionBar>(R.id.abc).titleTextView
                            .text = resources.getString(R.string.ayy_select) + numerous + resources.getString(
                            R.string.ayy_item
                        )
                    } else {
                        findViewById<SkinCompatActionBar>(R.id.abc).titleTextView
                            .text = resources.getString(R.string.ayy_music)
                    }
                }

                R.id.llAll -> {
                    // Tapping the row body opens a bottom dialog from layout_custom_dialog, with
                    // its tip and both button texts set from string resources.
                    BottomDialog(object : OnBindView<BottomDialog>(R.layout.layout_custom_dialog) {
                        @SuppressLint("SetTextI18n")
                        override fun onBind(dialog: BottomDialog?, v: View?) {
                            val tipTv =
                                v!!.findViewById<TextView>(com.eldeza.app.R.id.tvTips)
                            val etxQx = v.findViewById<TextView>(R.id.txQx)
                            val etxQd = v.findViewById<TextView>(R.id.txBc)
                            tipTv.text = resources.getString(R.string.ayy_delete)
                            etxQx.text = resources.getString(R.string.yy_cancel)
                            etxQd.text = resources.getString(R.string.yy_delete)

                            etxQd.setOnClickListener {
                                dialog!!.dismiss()
                            }
                            etxQx.setOnClickListener {
                                dialog!!.dismiss()
                            }
                        }
                    }).setAllowInterceptTouch(false).show()
                }
            }
        }

        findViewById<TextView>(R.id.tvUpdate).setOnClickListener {
            //找到要添加的item 开始逐个 ffmpeg转换
            LogUtils.d(TAG, "点击确定")
            val select =
                CollectionUtils.select(adapter.data) { it!!.isSelect }
            // With nothing selected the confirm tap does nothing: no dialog opens and no task
            // starts.
            if (select.isNotEmpty()) {
                select.forEach {
                    queue.offer(it)
                }
                LogUtils.d(TAG, "选中:$queue")
                // The dismiss callback is what leaves this screen. Any dismissal of this wait
                // dialog, whether after the queue drains or after a failed run, opens YyAc and
                // finishes the activity.
                WaitDialog.show(
                    resources.getString(R.string.ayy_adding)
                )
                    .setDialogLifecycleCallback(object : DialogLifecycleCallback<WaitDialog>() {
                        override fun onDismiss(dialog: WaitDialog?) {
                            val intent = Intent(
                                this@AddYyAc,
                                YyAc::class.java
                            )
                            startActivity(intent)
                            finish()
                            overridePendingTransition(
                                R.anim.left_in_activity,
                                R.anim.left_out_activity
                            )
                        }
                    })
                //启动定时任务 执行ffmpeg
                task = object : ThreadUtils.Task<Int>() {
                    override fun doInBackground(): Int {
                        // An empty queue marks the end: the task cancels itself, its onCancel
                        // dismisses the wait dialog, and that dismissal navigates away. For
                        // example, with two songs, runs at 0 s and 3 s convert them and the run at
                        // 6 s cancels.
                        if (queue.isEmpty()) {
                            task!!.cancel()
                            return -1
                        }
                        val music = queue.poll()
                        val wav = wavPath(music.title)
                        // The path is offered before FFmpeg runs, so it is already at the head of
                        // converted when onSuccess for this run reads it.
                        converted.offer(wav)
                        LogUtils.d(TAG, "doInBackground=====queue.peek().uri:${music.uri}")
                        cmd = FFmpegUtil.transformAudio(
                            music.uri,
                            wav
                        )
                        // Returns FFmpeg's return code; onSuccess treats 0 as a successful
                        // conversion.
                        return FFmpeg.execute(cmd)
                    }

                    override fun onCancel() {
                        WaitDialog.dismiss()
                    }

                    override fun onFail(t: Throwable?) {
                        // Logs the message and dismisses the wait dialog, which through the
                        // dismiss callback also leaves the screen.
                        LogUtils.d(TAG, "t:${t!!.message}")
                        WaitDialog.dismiss()
                    }

                    // Only a return code of 0 asks the system to scan the new WAV file. The head
                    // path is polled in every case, so the next run's path becomes the head.
                    override fun onSuccess(result: Int?) {
                        if (result != null) {
                            if (result == 0) {
                                if (converted.isNotEmpty() && converted.peek() != null) {
                                    LogUtils.d(TAG, "uri:${converted.peek()}")
                                    val uri =
                                        converted.peek()
                                    FileUtils.notifySystemToScan(uri)
                                }
                            }
                        }
                        converted.poll()
                    }

                }
                // The first run starts at once, then one run every 3000 ms on the single-thread
                // pool, and each run converts at most one song.
                ThreadUtils.executeBySingleAtFixRate(task, 3000, TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * No presenter is created for this screen.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }
}
