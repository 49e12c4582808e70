package com.eldeza.app.ble

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** Every command to the watch is framed by WriterByte: a transport header, then cmd, key, length, value. */
class WriterByteTest {

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    @Test
    fun valueIsCutIntoFramedPacketsOfTheMtuLessTenBytes() {
        val value = ByteArray(25) { it.toByte() }
        val packets = WriterByte.splitByte("08", "05", value, 20, false).toList()

        assertEquals(3, packets.size)
        // transport header A0 01 10 00 + app-layer size (4 + 10 = 14), then cmd 08, key 05, value size 10
        assertArrayEquals(bytes(0xA0, 0x01, 0x10, 0x00, 14, 0, 0x08, 0x05, 10, 0), packets[0].copyOfRange(0, 10))
        assertArrayEquals(value.copyOfRange(0, 10), packets[0].copyOfRange(10, 20))
        // the last chunk carries the 5 bytes that are left
        assertArrayEquals(bytes(0xA0, 0x01, 0x10, 0x00, 9, 0, 0x08, 0x05, 5, 0), packets[2].copyOfRange(0, 10))
        assertArrayEquals(value.copyOfRange(20, 25), packets[2].copyOfRange(10, 15))
    }

    @Test
    fun emptyValueGivesOneHeaderOnlyPacket() {
        val packets = WriterByte.splitByte2("7f", "03", ByteArray(0), 20, false)
        assertEquals(1, packets.size)
        assertArrayEquals(bytes(0xA0, 0x01, 0x10, 0x00, 4, 0, 0x7f, 0x03, 0, 0), packets.peek())
    }
}
