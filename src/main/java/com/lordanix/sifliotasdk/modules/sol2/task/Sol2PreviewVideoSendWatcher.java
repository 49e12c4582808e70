/*
 * Keeps the video preview stream alive by checking every 2 seconds whether the image count passed
 * to updateImageCount has changed. startWatch zeroes both counts and starts a timer whose first
 * run is immediate. Whenever the count is unchanged since the previous check, the callback is
 * asked for a new frame at progress 1. Both counts are volatile because the timer's own thread
 * reads them.
 */
package com.lordanix.sifliotasdk.modules.sol2.task;

import com.lordanix.siflicore.log.SFLog;

import java.util.Timer;
import java.util.TimerTask;

public class Sol2PreviewVideoSendWatcher {
    private final String TAG = "Sol2PreviewVideoSendWatcher";
    private Timer timer;
    private TimerTask timerTask;

    private ISol2PreviewVideoSendTaskCallback callback;

    private volatile long imageCount;
    private volatile long timerWatchCount;


    public Sol2PreviewVideoSendWatcher(ISol2PreviewVideoSendTaskCallback callback) {
        this.callback = callback;
    }

    public void startWatch() {
        SFLog.i(TAG, "startWatchWithTask");
        imageCount = 0;
        timerWatchCount = 0;
        startTimer();
    }

    public void updateImageCount(long imageCount) {
        SFLog.i(TAG, "updateImageCount %d", imageCount);
        this.imageCount = imageCount;
    }

    public void stopWatch() {
        SFLog.i(TAG, "stopWatch");
        stopTimer();
    }

    /**
     * Cancels any earlier Timer first, so repeated startWatch calls leave a single timer running.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                onTimer();
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 2000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void onTimer() {
        SFLog.i(TAG, "2s timer check...imagecount %d watchcount %d", imageCount, timerWatchCount);

        // Any change counts as progress. Equal counts request a new frame, including on the first
        // run, when both are 0.
        if (imageCount != timerWatchCount) {
            SFLog.i(TAG, "it's working...good.");
            timerWatchCount = imageCount;
        } else {
            //只要检测到imagecount没有变化，就认为不正常，要求生成下一帧
            SFLog.i(TAG, "t's stop,send image to make it live.");
            makeNextFrame();
        }
    }

    private void makeNextFrame() {
        if (callback != null) {
            callback.makeNextFrame(1f);
        }
    }
}
