/* Stand-in for the AnchorTask library (not served here): a set of AnchorTasks run in dependency order; tasks whose waits are over run
 * side by side. Listeners hear the project start, each task end and the project end; the monitor callback gets the
 * run times. await() blocks until every task has run. */
package com.xj.anchortask.library;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xj.anchortask.library.monitor.OnGetMonitorRecordCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class AnchorProject {

    private static final String TAG = "AnchorProject";

    private final Map<String, AnchorTask> tasks = new LinkedHashMap<>();
    private final Map<String, Integer> pending = new HashMap<>();
    private final Map<String, List<AnchorTask>> dependents = new HashMap<>();
    private final Map<String, Long> record = new LinkedHashMap<>();
    private final List<OnProjectExecuteListener> listeners = new CopyOnWriteArrayList<>();
    private OnGetMonitorRecordCallback monitorCallback;
    private final ExecutorService executor;
    private CountDownLatch latch;
    private long startTime;
    private int remaining;

    private AnchorProject(Builder builder) {
        for (AnchorTask t : builder.tasks) tasks.put(t.getTaskName(), t);
        executor = Executors.newFixedThreadPool(Math.max(2, builder.threads));
    }

    public AnchorProject addListener(OnProjectExecuteListener listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    public AnchorProject setOnGetMonitorRecordCallback(OnGetMonitorRecordCallback callback) {
        monitorCallback = callback;
        return this;
    }

    public synchronized AnchorProject start() {
        latch = new CountDownLatch(tasks.size());
        remaining = tasks.size();
        startTime = System.currentTimeMillis();
        for (OnProjectExecuteListener l : listeners) l.onProjectStart();
        List<AnchorTask> ready = new ArrayList<>();
        for (AnchorTask t : tasks.values()) {
            int waits = 0;
            for (String d : t.getDependsTaskList()) {
                if (!tasks.containsKey(d)) {
                    Log.w(TAG, t.getTaskName() + " waits for unknown task " + d + "; ignored");
                    continue;
                }
                waits++;
                List<AnchorTask> list = dependents.get(d);
                if (list == null) dependents.put(d, list = new ArrayList<>());
                list.add(t);
            }
            pending.put(t.getTaskName(), waits);
            if (waits == 0) ready.add(t);
        }
        if (tasks.isEmpty()) finishProject();
        for (AnchorTask t : ready) dispatch(t);
        return this;
    }

    private void dispatch(final AnchorTask task) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "task " + task.getTaskName() + " failed", e);
                }
                taskDone(task, System.currentTimeMillis() - begin);
            }
        };
        if (task.isRunOnMainThread()) {
            if (Looper.myLooper() == Looper.getMainLooper()) r.run();
            else new Handler(Looper.getMainLooper()).post(r);
        } else {
            executor.execute(r);
        }
    }

    private void taskDone(AnchorTask task, long cost) {
        List<AnchorTask> next = new ArrayList<>();
        boolean last;
        synchronized (this) {
            record.put(task.getTaskName(), cost);
            List<AnchorTask> deps = dependents.get(task.getTaskName());
            if (deps != null) {
                for (AnchorTask d : deps) {
                    int left = pending.get(d.getTaskName()) - 1;
                    pending.put(d.getTaskName(), left);
                    if (left == 0) next.add(d);
                }
            }
            last = --remaining == 0;
        }
        for (OnProjectExecuteListener l : listeners) l.onTaskFinish(task.getTaskName());
        latch.countDown();
        for (AnchorTask t : next) dispatch(t);
        if (last) finishProject();
    }

    private void finishProject() {
        for (OnProjectExecuteListener l : listeners) l.onProjectFinish();
        if (monitorCallback != null) {
            Map<String, Long> copy;
            synchronized (this) {
                copy = new LinkedHashMap<>(record);
            }
            monitorCallback.onGetTaskExecuteRecord(copy);
            monitorCallback.onGetProjectExecuteTime(System.currentTimeMillis() - startTime);
        }
        executor.shutdown();
    }

    /** Waits for every task (do not call on the main thread when a task runs there). */
    public void await() throws InterruptedException {
        if (latch != null) latch.await();
    }

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return latch == null || latch.await(timeout, unit);
    }

    public static final class Builder {
        private final List<AnchorTask> tasks = new ArrayList<>();
        private int threads = Runtime.getRuntime().availableProcessors();

        public Builder addTask(AnchorTask task) {
            if (task != null) tasks.add(task);
            return this;
        }

        public Builder setThreadCount(int count) {
            threads = count;
            return this;
        }

        public AnchorProject build() {
            return new AnchorProject(this);
        }
    }
}
