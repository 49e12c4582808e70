/*
 * Builds the outgoing BLE packets. A command ID, a key and a payload become a queue of packets,
 * one per payload chunk. Each packet has a 4-byte application header holding the command, the key
 * and the chunk length. A 6-byte transport header giving that layer's size goes in front. Callers
 * write the packets in queue order.
 */
package com.eldeza.app.ble

import com.eldeza.app.util.split
import java.util.LinkedList
import java.util.Queue

/**
 * @Des: 组包器
 */

object WriterByte {
    //处理命令ID 与 Key 以及 Key值
    fun splitByte(cmdId: String?, key: String?, data: ByteArray, mtu: Int, isFile: Boolean): Queue<ByteArray> {
        // The mtu is passed on as the split length, and isFile is always sent as false. A null
        // cmdId or key throws NullPointerException.
        return splitByte2(cmdId!!,key!!,data,mtu,false)
    }

    /**
     * 拆分byte数据并将其拼接成完整的数据包
     *
     * @param cmdId     命令ID
     * @param key       数据key
     * @param data      数据字节数组
     * @param split_len 拆分的数据包长度
     */
    fun splitByte2(cmdId: String, key: String, data: ByteArray, split_len: Int, isFile: Boolean): Queue<ByteArray> {
        val queue: Queue<ByteArray> = LinkedList() // 使用LinkedList作为队列实现
        // The IDs are parsed as hex text, so "08" becomes 8. Text that is not hex throws
        // NumberFormatException.
        val cmdIdFinal = cmdId.toInt(16) // 将命令ID转换为整数
        val keyFinal = key.toInt(16) // 将key转换为整数
        if (data.isNotEmpty()) {
            // 如果数据不为空，分割数据并加入到队列中
            val chunks = data.split(split_len - 10) // 将数据分割成小块
            for (keyValue in chunks) {
                val keyvalueLength = keyValue.size // 获取数据块长度
                val appLayerData = genApplayerData(cmdIdFinal, keyFinal, keyvalueLength, keyValue) // 生成应用层数据
                val transLayerData = genTransData(appLayerData) // 生成传输层数据
                queue.offer(transLayerData) // 将传输层数据加入队列
            }
        } else {
            // 如果数据为空，生成应用层数据和传输层数据，并将传输层数据加入队列
            val appLayerData = genApplayerData(cmdIdFinal, keyFinal, 0, ByteArray(0))
            val transLayerData = genTransData(appLayerData)
            // An empty payload still yields exactly one packet, with a length field of 0.
            queue.offer(transLayerData)
        }
        return queue // 返回队列
    }


    //通过传入CMD ID 与 KEY 与 Value 构造应用层数据
    private fun genApplayerData(cmdID: Int, key: Int, keyValueLen: Int, keyValue: ByteArray): ByteArray {
        // The length is stored low byte first. A length of 300 gives 0x2C then 0x01. The command
        // and key keep only their low 8 bits.
        var applayer = byteArrayOf(
            cmdID.toByte(),
            key.toByte(),
            (keyValueLen and 0xFF).toByte(),
            ((keyValueLen shr 8) and 0xFF).toByte()
        )
        // The value bytes are appended only when the length is positive, so a zero-length call
        // produces a bare 4-byte header.
        if (keyValueLen > 0) {
            applayer = byteMerger(applayer, keyValue)
        }
        return applayer
    }

    //通过构造好的 应用层 数据 构造传输层数据
    private fun genTransData(applayer: ByteArray): ByteArray {
        // The first four bytes are fixed, with -96 being 0xA0 as a signed byte. Bytes 4 and 5 hold
        // the application-layer size low byte first. A 4-byte empty application layer gives 4, 0
        // and a 10-byte packet.
        val trans = ByteArray(6)
        val size = applayer.size
        trans[0] =  -96 //160
        trans[1] = 1
        trans[2] = 16
        trans[3] = 0
        trans[4] =  (size and 0xFF).toByte()
        trans[5] =  ((size shr 0x08) and 0xFF).toByte()
        return byteMerger(trans, applayer)
    }

    //byte数组合并
    fun byteMerger(bt1: ByteArray, bt2: ByteArray): ByteArray {
        // Returns a new array of bt1 followed by bt2. Neither input is changed.
        val bt3 = ByteArray(bt1.size + bt2.size)
        bt1.copyInto(  bt3, 0,0, bt1.size)
        bt2.copyInto(  bt3, bt1.size,0,bt2.size)
        return bt3
    }

}
