/*
 * Slice lengths in bytes for NAND transfers (2084) and NOR transfers (548).
 */
package com.lordanix.sifliotasdk.model;

public class OTAImageSliceLength {
    public static final int NAND_SLICE_LENGTH = 2048 + 36;
    public static final int NOR_SLICE_LENGTH = 512 + 36;
}
