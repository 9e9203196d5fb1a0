/*
 * Reads one byte array twice through EndianDataInputStream, first with byteOrder 1 (low byte
 * first) and then with the default order (high byte first).
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class EndianDataInputStreamTest {
    @Test
    public void readsInTheChosenByteOrder() throws IOException {
        byte[] bytes = { 0x00, (byte) 0x80, 0x01, 0x02, 0x03, 0x04, 7, 'h', 'i' };
        EndianDataInputStream little = new EndianDataInputStream(new ByteArrayInputStream(bytes));
        little.byteOrder = 1;
        // The bytes 0x00, 0x80 read low byte first give 0x8000, which is -32768 as a signed short;
        // read high byte first they give 0x0080, which is 128 unsigned.
        assertEquals(-32768, little.readShort());
        assertEquals(0x04030201, little.readInt());
        assertEquals(7, little.readUnsignedByte());
        byte[] rest = new byte[2];
        little.readFully(rest);
        assertEquals("hi", new String(rest, "US-ASCII"));

        EndianDataInputStream big = new EndianDataInputStream(new ByteArrayInputStream(bytes));
        assertEquals(128, big.readUnsignedShort());
        assertEquals(0x01020304, big.readInt());
    }
}
