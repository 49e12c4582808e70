package com.lordanix.sifliotasdk.util;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.result.SFResult;
import com.lordanix.sifliotasdk.error.SFOTAErrorCode;
import com.lordanix.sifliotasdk.model.OTAImageFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a control file against its images before a push: the control data must be there, and no
 * image ID may repeat or be empty.
 */
public class CtrlFileValidator {
    public SFResult validateCtrlFile(byte[] ctrlData, List<OTAImageFile> imageFiles) {
        if (ctrlData == null || ctrlData.length == 0) {
            return SFResult.fail(new SFError(SFOTAErrorCode.NAND_HCPU_CTRL_DATA_MISSING, "ctrl file data missing"));
        }
        Set<Integer> ids = new HashSet<>();
        if (imageFiles != null) {
            for (OTAImageFile f : imageFiles) {
                if (!ids.add(f.getImageID())) {
                    return SFResult.fail(new SFError(SFOTAErrorCode.V3_CTRL_CHECK_IMAGE_ID_REPEAT, "image id repeat:" + f.getImageID()));
                }
                if (f.getTotalBytes() <= 0) {
                    return SFResult.fail(new SFError(SFOTAErrorCode.V3_CTRL_CHECK_IMAGE_SIZE_ERROR, "image size error:" + f.getImageID()));
                }
            }
        }
        return SFResult.ok();
    }
}
