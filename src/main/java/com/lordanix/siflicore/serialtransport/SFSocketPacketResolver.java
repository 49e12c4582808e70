/*
 * Rebuilds framed packets from bytes that arrive in arbitrary chunks and passes each unpacked
 * payload to the registered callback. putData appends to one growing buffer, and processBuffer
 * then consumes as many complete frames as the buffer holds. When the head is not the magic value
 * it scans forward to the next one, and it empties the buffer on a bad length or an unpack error.
 */
package com.lordanix.siflicore.serialtransport;

import com.lordanix.siflicore.log.SFLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/* SFSocketPacket 数据流的粘包拆包解析器：读取到传输时输入的多个数据，拼装得到多个SFSocketPacket，并抽取 SFSocketPacket 包里的 payload，回调给上层
 */
public class SFSocketPacketResolver {
    private static final String TAG = "SFSocketPacketResolver";

    /**
     * Upper bound on a declared payload length; a larger or negative length empties the whole
     * buffer instead of waiting for more bytes.
     */
    private static final int MAX_BUFFER_SIZE = 1 * 1024 * 1024;  // 设置最大缓存大小为1MB(过大可能是丢包)

    private ISFSocketPacketResolverCallback callback;

    private byte[] buffer;

    public SFSocketPacketResolver() {
        this.buffer = new byte[0];
    }

    public void setCallback(ISFSocketPacketResolverCallback callback) {
        this.callback = callback;
    }

    /**
     * Synchronized, so chunks are appended and parsed one at a time; the callback therefore runs
     * while this lock is held.
     */
    public synchronized void putData(byte[] data) {
        // 拼接数据到缓冲区尾部
        byte[] newBuffer = new byte[buffer.length + data.length];
        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
        System.arraycopy(data, 0, newBuffer, buffer.length, data.length);
        buffer = newBuffer;

        // 处理缓冲区中的完整数据包
        processBuffer();
    }

    private void processBuffer() {
        // Each pass needs the full 16-byte header: 4 bytes of little-endian magic, 4 bytes of
        // payload length, then 8 further header bytes.
        while (true) {
            // 检查缓冲区长度
            if (buffer.length < 16) return;

            // 尝试解析魔数
            ByteBuffer buf = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
            int magic = buf.getInt();

            // 魔数不匹配时进行扫描
            if (magic != 1397048134) {
                int pos = findMagicPosition();
                // A failed scan means no magic starts before the last 3 bytes, and the buffer
                // holds at least 16 bytes here, so copying its tail is always in range.
                if (pos < 0) {
                    // 清空无效数据，保留尾部3字节（可能是被拆开的魔数开头）
                    buffer = Arrays.copyOfRange(buffer, buffer.length - 3, buffer.length);
                    return;
                }
                // 丢弃魔数位置之前的数据
                buffer = Arrays.copyOfRange(buffer, pos, buffer.length);
                continue;
            }

            // 检查数据包长度
            int payloadLength = buf.getInt();

            if (payloadLength < 0 || payloadLength > MAX_BUFFER_SIZE) {
                buffer = new byte[0];
                SFLog.e(TAG, "Invalid packet length: " + payloadLength);
                return;
            }

            // Example: a declared length of 100 gives 116 bytes; with 120 buffered, one frame is
            // consumed, 4 bytes remain and the next pass returns to wait.
            int totalLength = 16 + payloadLength;

            // 检查数据是否完整
            if (buffer.length < totalLength) return;

            // 提取并解包数据
            try {
                // Unpack gets the whole frame, header included; if it returns null, the frame is
                // still removed, just without a callback.
                byte[] packetData = Arrays.copyOfRange(buffer, 0, totalLength);
                // 解包弹出payload数据
                byte[] payload = SFSocketPacket.unpack(packetData);
                //上抛payload数据
                if (payload != null && callback != null) {
                    callback.onSocketPacketReceived(payload);
                }
                // 移除已处理的数据
                buffer = Arrays.copyOfRange(buffer, totalLength, buffer.length);
            } catch (Exception e) {
                // 异常时清空缓冲区（可能是丢包）
                buffer = new byte[0];
                SFLog.e(TAG, "Packet processing error: " + e.getMessage());
            }
        }
    }

    // 滑动窗口扫描魔数
    private int findMagicPosition() {
        // Checks every offset up to length minus 4. Fewer than 4 trailing bytes can never match,
        // so on -1 the caller keeps only the last 3 bytes, which may start the next magic.
        for (
                int pos = 1;
                pos <= buffer.length - 4;
                pos++
        ) {
            ByteBuffer buf = ByteBuffer.wrap(buffer, pos, 4).order(ByteOrder.LITTLE_ENDIAN);

            int value = buf.getInt();
            if (value == 1397048134) {
                return pos;
            }
        }
        return -1;
    }
}
