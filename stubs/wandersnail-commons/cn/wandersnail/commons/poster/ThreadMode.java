/* Stand-in for wandersnail's commons library (not served here): where a posted method runs. */
package cn.wandersnail.commons.poster;

public enum ThreadMode {
    /** No choice made: the poster's default mode applies. */
    UNSPECIFIED,
    /** On the thread that posts. */
    POSTING,
    /** On the Android main thread. */
    MAIN,
    /** On a background thread (the posting one if it is not the main thread). */
    BACKGROUND,
    /** Always on a new background task. */
    ASYNC
}
