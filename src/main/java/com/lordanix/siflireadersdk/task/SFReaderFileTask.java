/*
 * Receives one or more files streamed by the watch in answer to a request packet and writes each
 * into the directory given at construction. onResponse dispatches on the response type: a start
 * packet opens a new file, closing any still open; data packets are appended and the received
 * bytes reported as progress; an end packet closes the file; the finish packet closes any open
 * file and completes successfully. Paths of closed files build up in rcvFileList in arrival order.
 * An IOException, or any unsuccessful completion, closes the open stream quietly before
 * completing.
 */
package com.lordanix.siflireadersdk.task;

import com.lordanix.siflicore.error.SFError;
import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflireadersdk.error.SFReaderErrorCode;
import com.lordanix.siflireadersdk.packet.SFReaderCommandType;
import com.lordanix.siflireadersdk.packet.request.SFReaderRequestPacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderAudioDumpGetResponsePacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderResponsePacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A file read (log, assert, metrics, HCI, audio dump). The watch answers with, per file, a start
 * (RSP_LOG_GET_SEND_START with the total length, or RSP_AUDIO_DUMP_GET with length and names),
 * data packets (RSP_LOG_GET_SEND_PACKET) and an end (RSP_LOG_GET_SEND_END), then one
 * RSP_GET_SEND_FINISH. Each file is written into dir; progress counts the data bytes.
 */
public class SFReaderFileTask extends SFReaderBLETaskBase {
    private static final String TAG = "SFReaderFileTask";
    private final String dir;
    /**
     * Absolute paths of closed files, added only by closeFile; getRcvFileList returns this list
     * itself, not a copy.
     */
    private final ArrayList<String> rcvFileList = new ArrayList<>();
    private FileOutputStream out;
    private String currentPath;
    /**
     * Sum of the announced lengths of every file opened so far; received also counts across all
     * files, so progress covers the whole read.
     */
    private long total;
    private long received;

    public SFReaderFileTask(SFReaderRequestPacket packet, String dir) {
        super(packet);
        this.dir = dir;
    }

    public List<String> getRcvFileList() {
        return rcvFileList;
    }

    /**
     * Prefix for generated file names, chosen by the request's command type, with "reader" for any
     * other type.
     */
    private String prefix() {
        switch (getSendPacket().getCommandType()) {
            case SFReaderCommandType.REQ_GET_LOG:
                return "log";
            case SFReaderCommandType.REQ_GET_ASSET:
                return "assert";
            case SFReaderCommandType.REQ_GET_METRICS:
                return "metrics";
            case SFReaderCommandType.REQ_GET_HCI:
                return "hci";
            case SFReaderCommandType.REQ_GET_AUDIO_DUMP:
                return "audio";
            default:
                return "reader";
        }
    }

    @Override
    protected void onResponse(SFReaderResponsePacket packet) {
        try {
            switch (packet.getCommandType()) {
                case SFReaderCommandType.RSP_LOG_GET_SEND_START:
                    openFile(packet.getTotalLength(), null);
                    break;
                case SFReaderCommandType.RSP_AUDIO_DUMP_GET:
                    openFile(packet.getTotalLength(), ((SFReaderAudioDumpGetResponsePacket) packet).getFilenames());
                    break;
                case SFReaderCommandType.RSP_LOG_GET_SEND_PACKET:
                    // Data that arrives before any start packet still gets a file, opened with no
                    // announced length and a generated name.
                    if (out == null) {
                        openFile(0, null);
                    }
                    byte[] data = packet.getPayload();
                    out.write(data);
                    received += data.length;
                    // The denominator never falls below received, so progress never exceeds its
                    // total when the watch sends more than it announced: total 1000 and received
                    // 1200 reports 1200 of 1200.
                    progress(received, Math.max(total, received));
                    break;
                case SFReaderCommandType.RSP_LOG_GET_SEND_END:
                    closeFile();
                    break;
                case SFReaderCommandType.RSP_GET_SEND_FINISH:
                    closeFile();
                    complete(true, null);
                    break;
                default:
                    SFLog.w(TAG, "unexpected response %d", packet.getCommandType());
                    break;
            }
        } catch (IOException e) {
            SFLog.e(TAG, "write file error " + e);
            closeQuietly();
            complete(false, new SFError(SFReaderErrorCode.SF_READER_WRITE_FILE_ERROR, "写文件失败", e.toString()));
        }
    }

    private void openFile(long totalLength, String names) throws IOException {
        // Closing first records a file left open without an end packet before the new stream
        // replaces it.
        closeFile();
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = null;
        if (names != null) {
            // Only the first name is used, split on commas, semicolons, whitespace or NUL, and
            // getName drops any directory part, so "a/b.pcm,c.pcm" gives "b.pcm".
            String first = names.trim().split("[,;\\s\\x00]+")[0];
            name = new File(first).getName();
        }
        if (name == null || name.isEmpty()) {
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // The closed-file count plus one keeps names apart within the same second; the third
            // file gets suffix "_3.bin".
            name = prefix() + "_" + time + "_" + (rcvFileList.size() + 1) + ".bin";
        }
        File file = new File(folder, name);
        currentPath = file.getAbsolutePath();
        out = new FileOutputStream(file);
        total += totalLength;
        SFLog.i(TAG, "receiving %s,length=%d", currentPath, totalLength);
    }

    private void closeFile() throws IOException {
        if (out != null) {
            out.close();
            // Nulling the stream makes a later close do nothing, so the end packet, finish packet
            // or error path never adds the path twice.
            out = null;
            rcvFileList.add(currentPath);
        }
    }

    private void closeQuietly() {
        try {
            closeFile();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void stopTimer() {
        super.stopTimer();
    }

    @Override
    protected void complete(boolean success, SFError error) {
        // A failed completion from any caller also releases the stream, and the partly written
        // file is still added to rcvFileList.
        if (!success) {
            closeQuietly();
        }
        super.complete(success, error);
    }
}
