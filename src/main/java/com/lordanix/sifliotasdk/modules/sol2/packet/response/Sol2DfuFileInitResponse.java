/*
 * Holds the decoded 0x2C answer to file init: the watch's protocol version, how far an earlier run
 * got, the fsBlock value, and the slice lengths and response frequencies to use.
 * Sol2ResponseFactory fills every field from fixed body offsets, and none can change afterwards.
 * description formats them all for logging.
 */
package com.lordanix.sifliotasdk.modules.sol2.packet.response;

import com.lordanix.sifliotasdk.packet.SFOtaResponsePacket;

/**
 * command 0x2C, answer to file init, body (all little-endian):
 * +------+------------+-------------+-----------------+---------+----------------+----------------+----------------+----------------+------------+
 * |  2   |     2      |      1      |        4        |    4    |       2        |       1        |       2        |       1        |     1      |
 * +------+------------+-------------+-----------------+---------+----------------+----------------+----------------+----------------+------------+
 * | code | otaVersion | resumeState | resumeFileCount | fsBlock | resSliceLength | resRspFrequency| binSliceLength | binRspFrequency| needReboot |
 * +------+------------+-------------+-----------------+---------+----------------+----------------+----------------+----------------+------------+
 * resumeState: 0 fresh, 1 resource files resumable (resumeFileCount done), 2 all resource files held.
 */
public class Sol2DfuFileInitResponse extends SFOtaResponsePacket {
    private final int otaVersion;
    /**
     * Read together with resumeFileCount: with state 1, that count tells how many resource files
     * the watch already has.
     */
    private final int resumeState;
    private final int resumeFileCount;
    private final int fileSystemBlock;
    /**
     * The res and bin pairs each give a slice length and a response frequency; per
     * Sol2DfuFilePacketRequest, the watch answers with 0x32 only after every n-th data packet, n
     * being such a frequency.
     */
    private final int resSliceLength;
    private final int resResponseFrequency;
    private final int binSliceLength;
    private final int binResponseFrequency;
    /**
     * Decoded from byte 19 of the body; any nonzero value becomes true.
     */
    private final boolean needReboot;

    public Sol2DfuFileInitResponse(int code, int otaVersion, int resumeState, int resumeFileCount, int fileSystemBlock,
                                   int resSliceLength, int resResponseFrequency, int binSliceLength,
                                   int binResponseFrequency, boolean needReboot) {
        super(0x2C, code);
        this.otaVersion = otaVersion;
        this.resumeState = resumeState;
        this.resumeFileCount = resumeFileCount;
        this.fileSystemBlock = fileSystemBlock;
        this.resSliceLength = resSliceLength;
        this.resResponseFrequency = resResponseFrequency;
        this.binSliceLength = binSliceLength;
        this.binResponseFrequency = binResponseFrequency;
        this.needReboot = needReboot;
    }

    public int getOtaVersion() {
        return otaVersion;
    }

    public int getResumeState() {
        return resumeState;
    }

    public int getResumeFileCount() {
        return resumeFileCount;
    }

    public int getFileSystemBlock() {
        return fileSystemBlock;
    }

    public int getResSliceLength() {
        return resSliceLength;
    }

    public int getResResponseFrequency() {
        return resResponseFrequency;
    }

    public int getBinSliceLength() {
        return binSliceLength;
    }

    public int getBinResponseFrequency() {
        return binResponseFrequency;
    }

    public boolean isNeedReboot() {
        return needReboot;
    }

    /**
     * Takes the code from getResult on the base packet, since this class stores only the fields
     * that follow it.
     */
    public String description() {
        return String.format("{result=%d,otaVersion=%d,resumeState=%d,resumeFileCount=%d,fsBlock=%d,resSlice=%d,resFreq=%d,binSlice=%d,binFreq=%d,needReboot=%s}",
                getResult(), otaVersion, resumeState, resumeFileCount, fileSystemBlock, resSliceLength,
                resResponseFrequency, binSliceLength, binResponseFrequency, needReboot);
    }
}
