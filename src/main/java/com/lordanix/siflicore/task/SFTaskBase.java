package com.lordanix.siflicore.task;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFErrorCode;
import com.lordanix.siflicore.log.SFLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Base of every task: the callback to its module and a watchdog. startTimer arms a countdown (60 s
 * unless setCountDown chose another); every setCountDown or resumeCountDown restarts it, and when
 * it runs out the task ends with SF_TASK_TIME_OUT (12) through bleTaskOnTaskCompete.
 */
public abstract class SFTaskBase {
    private static final String TAG = "SFTaskBase";
    private static final int DEFAULT_COUNT_DOWN = 60;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SFTaskTimer");
            t.setDaemon(true);
            return t;
        }
    });

    protected SFTaskCallback callback;

    /**
     * True while slices are being written one after another without waiting for the device's
     * answer (the stretch between two answered slices).
     */
    protected boolean isNoRspWriting;

    private int countDownSeconds = DEFAULT_COUNT_DOWN;
    private ScheduledFuture<?> timeout;
    private boolean timerRunning;
    private int generation;

    public void setCallback(SFTaskCallback callback) {
        this.callback = callback;
    }

    public SFTaskCallback getCallback() {
        return callback;
    }

    public synchronized void startTimer() {
        timerRunning = true;
        schedule();
    }

    public synchronized void stopTimer() {
        timerRunning = false;
        if (timeout != null) {
            timeout.cancel(false);
            timeout = null;
        }
    }

    /**
     * New countdown length in seconds; restarts the countdown if the timer is running.
     */
    public synchronized void setCountDown(int seconds) {
        countDownSeconds = seconds > 0 ? seconds : DEFAULT_COUNT_DOWN;
        if (timerRunning) {
            schedule();
        }
    }

    /**
     * Restarts the countdown with its current length (activity seen, so the wait starts again).
     */
    public synchronized void resumeCountDown() {
        if (timerRunning) {
            schedule();
        }
    }

    public int getCountDown() {
        return countDownSeconds;
    }

    private void schedule() {
        if (timeout != null) {
            timeout.cancel(false);
        }
        final int seconds = countDownSeconds;
        final int gen = ++generation;
        timeout = TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                onTimerTimeout(seconds, gen);
            }
        }, seconds, TimeUnit.SECONDS);
    }

    private void onTimerTimeout(int seconds, int gen) {
        synchronized (this) {
            if (!timerRunning || gen != generation) return;
            timerRunning = false;
            timeout = null;
        }
        SFLog.e(TAG, "%s timeout after %d s", getClass().getSimpleName(), seconds);
        onTimeout();
    }

    /**
     * Called when the countdown runs out; by default the task fails with error 12.
     */
    protected void onTimeout() {
        SFTaskCallback cb = callback;
        if (cb != null) {
            cb.bleTaskOnTaskCompete(this, false, new SFError(SFErrorCode.SF_TASK_TIME_OUT, "task time out"));
        }
    }

    /**
     * Position in the reply cycle after completedCount slices when the device answers every
     * frequency-th slice: (25, 10) gives 5. Frequency 0 or less gives 0.
     */
    protected int getContinueSendNoResponsePacketCount(int completedCount, int frequency) {
        if (frequency <= 0 || completedCount <= 0) return 0;
        return completedCount % frequency;
    }
}
