/*
 * Base of reader tasks. It keeps the request to send and the first response, and each incoming
 * response goes through handleRspPacket. That method records the first response, calls
 * resumeCountDown and then hands the packet to the subclass's onResponse. Subclasses end the task
 * through complete, which stops the timer before reporting to the callback. A timeout ends the
 * task as a failure with SF_READER_TASK_TIME_OUT.
 */
package com.lordanix.siflireadersdk.task;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.task.SFTaskBase;
import com.lordanix.siflicore.task.SFTaskCallback;
import com.lordanix.siflireadersdk.error.SFReaderErrorCode;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderResponsePacket;

/**
 * A reader task: the request it sends and the responses it takes until it completes.
 */
public abstract class SFReaderBLETaskBase extends SFTaskBase {
    private final SFReaderRequestPacket sendPacket;
    private SFReaderResponsePacket firstResponse;

    protected SFReaderBLETaskBase(SFReaderRequestPacket sendPacket) {
        this.sendPacket = sendPacket;
    }

    public SFReaderRequestPacket getSendPacket() {
        return sendPacket;
    }

    /**
     * The first response this task received, null before any.
     */
    public SFReaderResponsePacket firstResponsePacket() {
        return firstResponse;
    }

    public final void handleRspPacket(SFReaderResponsePacket packet) {
        if (firstResponse == null) {
            firstResponse = packet;
        }
        resumeCountDown();
        onResponse(packet);
    }

    protected abstract void onResponse(SFReaderResponsePacket packet);

    protected void complete(boolean success, SFError error) {
        stopTimer();
        // The callback field is read once, so the null check and the call use the same reference
        // even if the field changes in between.
        SFTaskCallback cb = callback;
        if (cb != null) {
            cb.bleTaskOnTaskCompete(this, success, error);
        }
    }

    protected void progress(long current, long total) {
        SFTaskCallback cb = callback;
        if (cb != null) {
            cb.bleTaskOnProcess(this, current, total);
        }
    }

    @Override
    protected void onTimeout() {
        complete(false, new SFError(SFReaderErrorCode.SF_READER_TASK_TIME_OUT, "reader task time out"));
    }
}
