package com.lordanix.sifliotasdk.util;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.result.SFResult;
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
            return SFResult.fail(new SFError(190, "ctrl file data missing"));
        }
        Set<Integer> ids = new HashSet<>();
        if (imageFiles != null) {
            for (OTAImageFile f : imageFiles) {
                if (!ids.add(f.getImageID())) {
                    return SFResult.fail(new SFError(500, "image id repeat:" + f.getImageID()));
                }
                if (f.getTotalBytes() <= 0) {
                    return SFResult.fail(new SFError(480, "image size error:" + f.getImageID()));
                }
            }
        }
        return SFResult.ok();
    }
}
