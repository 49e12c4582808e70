/*
 * Prepares the push information for an upgrade off the calling thread. makePushInfos stores the
 * MD5, the resume flag and the callback on the instance, starts a worker thread and returns at
 * once. The worker pads the files when needed and puts non-GIF files before GIF files, each group
 * sorted by size, largest first. It wraps them in a Sol2PushInfo and reports success or failure
 * through the callback, on that worker thread.
 */
package com.lordanix.sifliotasdk.modules.sol2.prepare;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.error.SFException;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2PushInfo;
import com.lordanix.sifliotasdk.modules.sol2.model.Sol2ResourceFile;
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3Type;

import java.util.ArrayList;
import java.util.Collections;

/**
 * create Sol2PushInfo
 */
public class SFPushInfoMaker {
    private static final String TAG = "SFPushInfoMaker";
    public SFPushInfoMaker() {
    }

    public void makePushInfos(byte[] zipMd532, ArrayList<Sol2ResourceFile> files, int type, int maxFileSliceLength, boolean withByteAlign, boolean tryResume, ISFPushInfoMakerCallback callback) {
        SFLog.i(TAG, "makePushInfos");
        // The worker thread reads these fields later, so a second call on the same instance
        // replaces them for any run still in progress.
        this.zipMd532 = zipMd532;
        this.tryResume = tryResume;
        this.callback = callback;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                callMakePushInfos(files, type, maxFileSliceLength, withByteAlign);
            }
        });
        thread.start();
        SFLog.i(TAG, "makePushInfos return");
    }

    private void callMakePushInfos(ArrayList<Sol2ResourceFile> files, int type, int maxFileSliceLength, boolean withByteAlign) {
        SFLog.i(TAG, "callMakePushInfos");
        try {
            Sol2PushInfo sol2PushInfo = innerMakePushInfos(files, type, maxFileSliceLength, withByteAlign);
            callback.onMakePushInfoSuccess(sol2PushInfo);
        } catch (Exception ex) {
            SFLog.e(TAG, "callMakePushInfos exception.ex=" + ex.toString());
            ex.printStackTrace();
            // The exact class is matched, so only a plain SFException keeps its own code and
            // message; subclasses and all other exceptions are reported as DEBUG_ERROR.
            if (ex.getClass() == SFException.class) {
                SFException sfException = (SFException) ex;
                SFError error = new SFError(sfException.getCode(), sfException.getMessage());
                callback.onMakePushInfoFail(error);
            } else {
                SFError error = new SFError(SFOTAErrorCode.DEBUG_ERROR, "callMakePushInfos error." + ex.getMessage());
                callback.onMakePushInfoFail(error);
            }
        }
    }

    private boolean tryResume;
    private byte[] zipMd532;
    private ISFPushInfoMakerCallback callback;

    /**
     * 创建推送资源信息
     * 1.需要时对文件做字节填充。
     * 2.非gif文件在前、gif文件在后，各自按字节数从大到小排序。
     */
    private Sol2PushInfo innerMakePushInfos(ArrayList<Sol2ResourceFile> files, int type, int maxFileSliceLength, boolean withByteAlign) throws SFException {
        SFLog.i(TAG, "makePushInfos files=%d,type=%d,maxFileSliceLength=%d,withByteAlign=%s", files.size(), type, maxFileSliceLength, withByteAlign);
        //aic不用对齐
        if (type == OtaV3Type.OTA_AIC_MODULE) {
            withByteAlign = false;
        }
        // AIC modules are never padded, whatever withByteAlign says; custom files are always
        // padded, even when withByteAlign is false.
        if (type == OtaV3Type.OTA_CUSTOM_FILE || withByteAlign) {
            SFLog.i(TAG, "padding byte...");
            SFLog.i(TAG, "");
            int flag = 0;
            //QJS填充0x20
            if (type == OtaV3Type.OTA_QJS) {
                // The padding byte is 0x20 for QJS and 0 for every other type.
                flag = 0x20;
            }
            for (Sol2ResourceFile file : files) {
                file.paddingByte((byte) flag);
            }
        }
        //把gif文件放到最后传
        ArrayList<Sol2ResourceFile> gifFiles = new ArrayList<>();
        ArrayList<Sol2ResourceFile> otherFiles = new ArrayList<>();
        for (Sol2ResourceFile file : files) {
            // Lower-casing makes the extension test case-insensitive, so both a.gif and B.GIF
            // count as GIF.
            String lowFileName = file.getFileName().toLowerCase();
            boolean end = lowFileName.endsWith(".gif");
            if (end) {
                gifFiles.add(file);
            } else {
                otherFiles.add(file);
            }
        }
        // Collections.sort is stable, so files of equal size keep their input order.
        Collections.sort(gifFiles, new SFFileComparator());
        Collections.sort(otherFiles, new SFFileComparator());
        ArrayList<Sol2ResourceFile> resultFiles = new ArrayList<>();
        // Non-GIF files come first and GIF files last; for example gif 50, bin 20, png 80 become
        // png 80, bin 20, gif 50.
        resultFiles.addAll(otherFiles);
        resultFiles.addAll(gifFiles);
        Sol2PushInfo sol2PushInfo = new Sol2PushInfo(
                type,
                resultFiles,
                zipMd532,
                null,
                null,
                tryResume,
                0);
        return sol2PushInfo;
    }
}
