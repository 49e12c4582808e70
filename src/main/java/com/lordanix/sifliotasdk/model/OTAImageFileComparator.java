package com.lordanix.sifliotasdk.model;

import java.util.Comparator;

/**
 * Sends images in image ID order (HCPU 0 first).
 */
public class OTAImageFileComparator implements Comparator<OTAImageFile> {
    @Override
    public int compare(OTAImageFile o1, OTAImageFile o2) {
        return Integer.compare(o1.getImageID(), o2.getImageID());
    }
}
