/* Stand-in for the AnchorTask library (not served here): hears a project start, each task finish and the project finish. */
package com.xj.anchortask.library;

public interface OnProjectExecuteListener {
    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
