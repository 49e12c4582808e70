package com.eldeza.app.task

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.eldeza.app.base.App
import com.eldeza.app.base.Config
import com.eldeza.app.util.LogUtils
import com.xj.anchortask.library.OnProjectExecuteListener
import com.xj.anchortask.library.monitor.OnGetMonitorRecordCallback
import java.util.concurrent.Executors

/**
 * Start-up work that may only run after the privacy consent (SplAc.init): the tasks run one after
 * the other on a background thread; each finished task is reported by name, then the time record
 * and the total time go to the monitor callback, and App.isInitOver is set.
 */
object TaskUtils {
    private const val TAG = "TaskUtils"
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun executeTask(
        context: Context,
        listener: OnProjectExecuteListener?,
        callback: OnGetMonitorRecordCallback?
    ) {
        val appContext = context.applicationContext
        val tasks = linkedMapOf<String, () -> Unit>(
            "InitDirsTask" to { initDirs() },
            "InitOverTask" to { App.isInitOver = true }
        )
        executor.execute {
            val record = LinkedHashMap<String, Long>()
            val start = System.currentTimeMillis()
            listener?.onProjectStart()
            for ((name, task) in tasks) {
                val begin = System.currentTimeMillis()
                try {
                    task()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "$name failed: ${e.message}")
                }
                record[name] = System.currentTimeMillis() - begin
                listener?.onTaskFinish(name)
            }
            listener?.onProjectFinish()
            callback?.onGetTaskExecuteRecord(record)
            callback?.onGetProjectExecuteTime(System.currentTimeMillis() - start)
            LogUtils.i(TAG, "tasks done on ${appContext.packageName}: $record")
        }
    }

    /**
     * The app's storage folders (Config), made once so later writers find them.
     */
    private fun initDirs() {
        listOf(
            Config.CACHE, Config.IMAGE, Config.SPORTFILES, Config.ALGOFILES, Config.GPSFILES,
            Config.BIN, Config.LOT, Config.DIAL, Config.BACKGROUND, Config.MAP, Config.MUSIC,
            Config.WAV, Config.MARATHON, Config.video, Config.action
        ).forEach { FileUtils.createOrExistsDir(it) }
    }
}
