/*
 * One-shot timeout that startTimer arms and stopTimer disarms. A generation counter, changed under
 * the instance lock on every start and stop, lets each scheduled task check that it is still
 * current, so a stale task never calls onTimeOut.
 */
package com.lordanix.siflicore.blecore;

import com.lordanix.siflicore.log.SFLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One-shot countdown: startTimer(seconds) (re)arms it, stopTimer cancels it, and when it runs out
 * the callback's onTimeOut is called on the timer thread.
 */
public class SFCountDownTimer {
    public interface SFCountDownTimerCallback {
        void onTimeOut();
    }

    /**
     * One thread serves every instance, so a slow onTimeOut delays the other timers. It is a
     * daemon thread, so it never keeps the process alive.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SFCountDownTimer");
            t.setDaemon(true);
            return t;
        }
    });

    private final SFCountDownTimerCallback callback;
    private final String tag;
    private ScheduledFuture<?> future;
    private int generation;

    public SFCountDownTimer(SFCountDownTimerCallback callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }

    public synchronized void startTimer(int seconds) {
        stopTimer();
        // stopTimer already bumped the counter, so each start gets a fresh value. From 0, start
        // leaves 2 for this task; a restart before it fires moves the counter to 3 and then 4, and
        // the old task sees 2 != 4 and returns.
        final int myGeneration = ++generation;
        SFLog.i("SFCountDownTimer", "[%s] startTimer %d s", tag, seconds);
        future = TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (SFCountDownTimer.this) {
                    if (myGeneration != generation || future == null) return;
                    future = null;
                }
                SFLog.w("SFCountDownTimer", "[%s] time out", tag);
                // Called outside the lock, so other threads can call startTimer or stopTimer while
                // the callback runs.
                if (callback != null) {
                    callback.onTimeOut();
                }
            }
        }, seconds, TimeUnit.SECONDS);
    }

    public synchronized void stopTimer() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
        generation++;
    }

    public synchronized boolean isRunning() {
        return future != null;
    }
}
