/*
 * Keeps a deque of wall-clock timestamps. Each record and each query first drops the entries older
 * than the one-second window.
 */
package com.lordanix.siflicore.util;

import java.util.ArrayDeque;

/**
 * Counts frames recorded within the last second.
 */
public class FpsCounter {
    private static final long WINDOW_MS = 1000;
    private final ArrayDeque<Long> frames = new ArrayDeque<>();

    public synchronized void recordFrame() {
        long now = System.currentTimeMillis();
        frames.addLast(now);
        drop(now);
    }

    private void drop(long now) {
        // A frame exactly 1000 ms old is kept, since only a gap strictly greater than the window
        // drops it.
        while (!frames.isEmpty() && now - frames.peekFirst() > WINDOW_MS) {
            frames.removeFirst();
        }
    }

    public synchronized int getFrameCount() {
        drop(System.currentTimeMillis());
        return frames.size();
    }

    /**
     * With a one-second window, the count equals the rate: 30 kept frames give 30.0.
     */
    public synchronized float getFps() {
        return getFrameCount() * 1000f / WINDOW_MS;
    }
}
