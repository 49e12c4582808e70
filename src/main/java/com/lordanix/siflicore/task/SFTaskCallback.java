package com.lordanix.siflicore.task;

import com.lordanix.siflicore.error.SFError;

/**
 * How a task reports to its module.
 */
public interface SFTaskCallback {
    void bleTaskOnTaskCompete(SFTaskBase task, boolean success, SFError error);

    void bleTaskOnProcess(SFTaskBase task, long current, long total);
}
