package com.lordanix.siflireadersdk.result;

import com.lordanix.siflireadersdk.packet.response.SFReaderResponsePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * What a reader request brought back: the command sent, the first response (0xFF / null when none
 * came) and, for file reads, the paths of the files written.
 */
public class SFReaderResult {
    private final int sendCommand;
    private int responseCommand = 0xFF;
    private SFReaderResponsePacket responsePacket;
    private final List<String> rcvFiles = new ArrayList<>();

    public SFReaderResult(int sendCommand) {
        this.sendCommand = sendCommand;
    }

    public int getSendCommand() {
        return sendCommand;
    }

    public int getResponseCommand() {
        return responseCommand;
    }

    public void setResponseCommand(int responseCommand) {
        this.responseCommand = responseCommand;
    }

    public SFReaderResponsePacket getResponsePacket() {
        return responsePacket;
    }

    public void setResponsePacket(SFReaderResponsePacket responsePacket) {
        this.responsePacket = responsePacket;
    }

    public List<String> getRcvFiles() {
        return rcvFiles;
    }

    @Override
    public String toString() {
        return "SFReaderResult{send=" + sendCommand + ",response=" + responseCommand + ",files=" + rcvFiles + "}";
    }
}
