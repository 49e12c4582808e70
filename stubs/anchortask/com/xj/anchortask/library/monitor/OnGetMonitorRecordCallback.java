/* Stand-in for the AnchorTask library (not served here): gets each task's run time (ms, by name) and the whole project's once it ends. */
package com.xj.anchortask.library.monitor;

import java.util.Map;

public interface OnGetMonitorRecordCallback {
    void onGetTaskExecuteRecord(Map<String, Long> result);

    void onGetProjectExecuteTime(long costTime);
}
