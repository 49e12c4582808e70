/*
 * Records the screen into an mp4 file while running as a foreground service, driven only by the
 * "action" extra of each start intent. A "start" intent puts the service in the foreground with an
 * ongoing notification. It then gets a MediaProjection, either the one given through
 * setMediaProjection or one built from the permission result in the intent, and feeds it through a
 * virtual display into a MediaRecorder surface. A "stop" intent, or onDestroy, ends the recording,
 * releases the recorder and display, and copies the file into the shared Movies collection. The
 * projection lives in the companion and outlasts any one service instance.
 */
package com.eldeza.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import com.eldeza.app.R
import com.eldeza.app.util.LogUtils
import java.io.File

/**
 * Foreground service that records the screen while the track video plays (ShareTrackVideoAc).
 * "action" = "start" (with "result_code" and "data_intent" from the capture permission) starts
 * recording into an mp4 in the app's movies folder; "stop" ends it and adds the file to the
 * gallery (Movies).
 */
class RecordingService : Service() {

    companion object {
        private const val TAG = "RecordingService"
        private const val CHANNEL_ID = "screen_recording"
        private const val NOTIFICATION_ID = 1001
        /**
         * Shared across service instances: once a projection is built from a permission result it
         * is kept here, so later starts reuse it and ignore the permission result in their
         * intents.
         */
        private var sMediaProjection: MediaProjection? = null

        /**
         * The projection the activity already holds; when null the service creates one from the
         * permission result in the start intent.
         */
        @JvmStatic
        fun setMediaProjection(projection: MediaProjection?) {
            sMediaProjection = projection
        }
    }

    /**
     * Non-null only while a recording runs; startRecording assigns it last, and the same field
     * guards against a second start.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Names the current recording; stopRecording clears it when stop fails, so no broken file
     * reaches the gallery.
     */
    private var outputFile: File? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent whose action is neither "start" nor "stop" does nothing and leaves the service
        // as it was.
        when (intent?.getStringExtra("action")) {
            "start" -> {
                // The service enters the foreground before any recording setup, so the
                // notification is already up even if setup then fails.
                startForeground(NOTIFICATION_ID, buildNotification())
                val resultCode = intent.getIntExtra("result_code", 0)
                val data: Intent? = intent.getParcelableExtra("data_intent")
                startRecording(resultCode, data)
            }
            "stop" -> {
                stopRecording()
                stopForeground(true)
                stopSelf()
            }
        }
        // If the process is killed, the system does not restart the service, so a recording is
        // never resumed.
        return START_NOT_STICKY
    }

    private fun buildNotification(): Notification {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.logo)
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
            .build()
    }

    private fun startRecording(resultCode: Int, data: Intent?) {
        // A second "start" while recording is ignored, and the first recording goes on untouched.
        if (mediaRecorder != null) return
        var projection = sMediaProjection
        // A projection from setMediaProjection wins; only without one is the permission result
        // turned into a new projection, which is then cached.
        if (projection == null && data != null) {
            val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            projection = manager.getMediaProjection(resultCode, data)
            sMediaProjection = projection
        }
        if (projection == null) {
            LogUtils.e(TAG, "no media projection, nothing recorded")
            return
        }
        val metrics = resources.displayMetrics
        // Even sizes keep the H.264 encoder happy.
        val width = metrics.widthPixels / 2 * 2
        val height = metrics.heightPixels / 2 * 2
        // Falls back to internal storage when app-specific external storage is unavailable; the
        // name carries the current time in milliseconds.
        val dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: filesDir
        val file = File(dir, "track_" + System.currentTimeMillis() + ".mp4")
        outputFile = file
        try {
            val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder()
            // The setters run in the order MediaRecorder requires (source, format, encoder and its
            // settings, output file) before prepare(); any other order throws and lands in the
            // catch below.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            recorder.setVideoSize(width, height)
            recorder.setVideoFrameRate(30)
            // 6 * 1024 * 1024 = 6,291,456 bits per second.
            recorder.setVideoEncodingBitRate(6 * 1024 * 1024)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            // The virtual display is created after prepare(), because only a prepared recorder has
            // an input surface; AUTO_MIRROR shows the default display on it at the sizes computed
            // above.
            virtualDisplay = projection.createVirtualDisplay(
                TAG, width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null
            )
            // mediaRecorder is assigned only after start() succeeds, so a failure anywhere above
            // leaves it null and a later stopRecording returns at once.
            recorder.start()
            mediaRecorder = recorder
            LogUtils.i(TAG, "recording to ${file.absolutePath}")
        } catch (e: Exception) {
            LogUtils.e(TAG, "start recording failed: ${e.message}")
            releaseRecorder()
        }
    }

    private fun stopRecording() {
        // Returns at once when nothing is recording, so both the "stop" intent and onDestroy can
        // call it without checking first.
        val recorder = mediaRecorder ?: return
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // stop right after start has no frames; the file is then unusable
            LogUtils.e(TAG, "stop recording failed: ${e.message}")
            // Clearing outputFile here keeps the saveToGallery call below from copying the
            // unusable file.
            outputFile?.delete()
            outputFile = null
        }
        // Release runs whether stop succeeded or not, and before the copy, so the file is closed
        // when it is read.
        releaseRecorder()
        outputFile?.let { saveToGallery(it) }
    }

    private fun releaseRecorder() {
        mediaRecorder?.release()
        mediaRecorder = null
        virtualDisplay?.release()
        virtualDisplay = null
    }

    private fun saveToGallery(file: File) {
        // Before Android Q MediaStore has no RELATIVE_PATH, so the recording then stays only in
        // the app's folder; a missing file is skipped as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !file.exists()) return
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        }
        // When the provider returns no row, nothing is copied.
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return
        // The file is copied into the new gallery entry, not moved; the app-folder copy remains.
        contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        LogUtils.i(TAG, "saved to gallery: $uri")
    }

    override fun onDestroy() {
        // A service destroyed without a "stop" intent still finishes and saves a running recording
        // here.
        stopRecording()
        super.onDestroy()
    }
}
