/*
 * Turns one notification into a typed response packet: byte 0 picks the parser, and each parser
 * checks the length before it reads. Most parsers read a 4-byte value at indexes 1 to 4 and then
 * any trailing payload. Bad input throws SFReaderException, with RECEIVED_DATA_LEN_NOT_MATCH for a
 * wrong length or INVALID_RSP_COMMAND_TYPE for an unknown type. SFCommandModule.onNotifyData
 * catches these and reports them as a parse failure.
 */
package com.lordanix.siflireadersdk.packet;

import com.lordanix.siflicore.log.SFLog;
import com.lordanix.siflireadersdk.error.SFReaderErrorCode;
import com.lordanix.siflireadersdk.error.SFReaderException;
import com.lordanix.siflireadersdk.packet.response.SFReaderAudioDumpGetResponsePacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderFinishResponsePacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderLogGetSendDatatResponsePacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderLogGetSendEndResponsePacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderLogGetSendStartResponsePacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderMemGetResponsePacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderQueryLogOptionResponsePacket;
import com.lordanix.siflireadersdk.packet.response.SFReaderResponsePacket;
import com.lordanix.siflireadersdk.util.ByteUtil;

import java.nio.charset.Charset;

public final class SFReaderReponsePacketFactory {
    private static final String TAG = "SFReaderReponsePacketFactory";
    /**
     * Never returns null; every input either yields a packet or throws.
     */
    public static SFReaderResponsePacket parseReponsePacket(byte[] data) throws SFReaderException {

        // data 判空
        if(data == null) {
            throw new SFReaderException(SFReaderErrorCode.SF_READER_RECEIVED_DATA_LEN_NOT_MATCH, "data is null");
        }
        // 长度不小于1
        if(data.length < 1) {
            throw new SFReaderException(SFReaderErrorCode.SF_READER_RECEIVED_DATA_LEN_NOT_MATCH, "长度不足1");
        }
        // The byte is sign-extended, so 0x80 and above become negative ints and fall to default;
        // every RSP code handled here is below 0x80.
        int responseType = data[0];

        // 根据data[0]的响应类型分发解析
        switch(responseType) {
            // 日志拷贝
            case SFReaderCommandType.RSP_LOG_GET_SEND_START: // log 拷贝开始
                return parseLogGetSendStartResponsePacket(responseType, data);
            case SFReaderCommandType.RSP_LOG_GET_SEND_PACKET: // 拷贝中响应
                return parseLogGetSendDataResponsePacket(responseType, data);
            case SFReaderCommandType.RSP_LOG_GET_SEND_END: // 拷贝结束响应
                return parseLogGetSendEndResponsePacket(responseType);
            case SFReaderCommandType.RSP_GET_SEND_FINISH: // 完成响应
                return parseFinishResponsePacket(responseType);
            case SFReaderCommandType.RSP_MEM_GET:  // 获取内存响应
                return parseMemGetResponsePacket(responseType, data);
            case SFReaderCommandType.RSP_AUDIO_DUMP_GET:  // audio dump 开始响应
                return parseAudioGetSendStartResponsePacket(responseType, data);
            case SFReaderCommandType.RSP_QUERY_CURRENT_LOG_OPTION:
                return parseQueryLogOptionResponsePacket(responseType, data);
            default:
                throw new SFReaderException(SFReaderErrorCode.SF_READER_INVALID_RSP_COMMAND_TYPE, "未知的响应命令 " + responseType);
        }
    }

    private static SFReaderResponsePacket parseFinishResponsePacket(int responseType) {
        SFLog.i(TAG, "rcv finish packet");
        return new SFReaderFinishResponsePacket(responseType);
    }


    private static SFReaderResponsePacket parseLogGetSendStartResponsePacket(int responseType, byte[] rawData) throws SFReaderException {
        SFLog.i(TAG, "parseLogGetSendStartResponsePacket");
        // data[1]..data[4] 为总长度
        if(rawData.length < 5) {
            throw new SFReaderException(SFReaderErrorCode.SF_READER_RECEIVED_DATA_LEN_NOT_MATCH, "长度不足");
        }

        // Reads indexes 1 to 4, which the length check of at least 5 guarantees exist.
        long totalLen = ByteUtil.parseBytesToInt32(ByteUtil.copyFrom(rawData, 1, 4));
        SFLog.i(TAG, "all data len="+totalLen);
        return new SFReaderLogGetSendStartResponsePacket(responseType, totalLen);
    }


    private static SFReaderResponsePacket parseLogGetSendDataResponsePacket(int responseType, byte[] rawData) throws SFReaderException {

        SFLog.i(TAG, "parseLogGetSendDataResponsePacket");
        if(rawData.length < 5) {
            throw new SFReaderException(SFReaderErrorCode.SF_READER_RECEIVED_DATA_LEN_NOT_MATCH, "长度不足");
        }

        // The 32-bit value is cast to int as the chunk id; the rest of the packet is payload.
        int dataId = (int)ByteUtil.parseBytesToInt32(ByteUtil.copyFrom(rawData, 1, 4));

        // A packet of exactly 5 bytes gives an empty payload rather than null. For example, 9
        // bytes give a 4-byte payload from indexes 5 to 8.
        byte[] payload = new byte[0];
        if(rawData.length > 5) {
            payload = ByteUtil.copyFrom(rawData, 5, rawData.length - 5);
        }

        return new SFReaderLogGetSendDatatResponsePacket(responseType, dataId, payload);

    }

    private static SFReaderResponsePacket parseLogGetSendEndResponsePacket(int responseType) {
        SFLog.i(TAG, "rcv send end packet");
        return new SFReaderLogGetSendEndResponsePacket(responseType);
    }

    // 获取mem 内存
    private static SFReaderMemGetResponsePacket parseMemGetResponsePacket(int responseType, byte[] rawData) throws SFReaderException {
        SFLog.i(TAG, "SFReaderMemGetResponsePacket");

        // The length must be exactly 5: one type byte and four value bytes, with no extra bytes
        // allowed.
        if(rawData.length != 5) {
            throw new SFReaderException(SFReaderErrorCode.SF_READER_RECEIVED_DATA_LEN_NOT_MATCH, "长度不足");
        }

        byte[] payload = ByteUtil.copyFrom(rawData, 1, 4);

        return new SFReaderMemGetResponsePacket(responseType, payload);
    }

    // audio dump 开始回应
    private static SFReaderAudioDumpGetResponsePacket parseAudioGetSendStartResponsePacket(int responseType, byte[] rawData) throws SFReaderException {
        SFLog.i(TAG, "parseAudioGetSendStartResponsePacket");
        // data[1]..data[4] 为总长度, 其后为文件名
        if(rawData.length <= 5) {
            throw new SFReaderException(SFReaderErrorCode.SF_READER_RECEIVED_DATA_LEN_NOT_MATCH, "长度不足");
        }

        long totalLen = ByteUtil.parseBytesToInt32(ByteUtil.copyFrom(rawData, 1, 4));

        byte[] payload = ByteUtil.copyFrom(rawData, 5, rawData.length - 5);

        // The bytes are decoded with the platform default charset, so the result depends on the
        // device's default encoding.
        String filenames = new String(payload, Charset.defaultCharset());
        // Unlike the other parsers, the response type is not passed into this packet.
        return new SFReaderAudioDumpGetResponsePacket(totalLen, filenames);
    }

    private static SFReaderResponsePacket parseQueryLogOptionResponsePacket(int responseType, byte[] rawData) throws SFReaderException {
        SFLog.i(TAG, "parseQueryLogOptionResponsePacket");

        // Seven bytes are needed because the highest index read is 6.
        if(rawData.length < 7) {
            throw new SFReaderException(SFReaderErrorCode.SF_READER_RECEIVED_DATA_LEN_NOT_MATCH, "长度不足");
        }
        // Byte 1 is the dump level and bytes 3 to 6 are the four counts; byte 2 is not read.
        byte dumpLevel = rawData[1];
        byte tagCount = rawData[3];
        byte fliterCount = rawData[4];
        byte blackCount = rawData[5];
        byte whiteCount = rawData[6];

        return new SFReaderQueryLogOptionResponsePacket(dumpLevel, tagCount, fliterCount, blackCount, whiteCount);
    }

}
