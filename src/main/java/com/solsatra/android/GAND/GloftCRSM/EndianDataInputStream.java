/*
 * Reads primitive values from a wrapped stream in either byte order, chosen by the public
 * byteOrder field, which callers can switch between reads. When big-endian, multi-byte integer
 * reads go through a DataInputStream over the source. When little-endian, they are assembled from
 * a shared 8-byte buffer. Floats and doubles reuse the int and long paths and reinterpret the
 * bits. Single-byte, char, UTF and line reads always go to dataIn, while read() takes bytes from
 * the source directly.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EndianDataInputStream extends InputStream
        implements DataInput
{
    public InputStream source = null;
    /**
     * Scratch space shared by all little-endian reads of this object; 8 bytes covers the widest
     * value, a long.
     */
    private byte[] buffer = null;

    // 0 reads big-endian, any other value reads little-endian.
    public int byteOrder = 0;
    public DataInputStream dataIn = null;

    public EndianDataInputStream(InputStream in)
    {
        this.source = in;
        this.dataIn = new DataInputStream(this.source);
        this.buffer = new byte[8];
    }

    /**
     * Byte 0 is the lowest, so the bytes 01 02 03 04 give 0x04030201. The top byte needs no mask,
     * because shifting it by 24 leaves only its own 8 bits.
     */
    private final int readLittleInt()
            throws IOException
    {
        this.dataIn.readFully(this.buffer, 0, 4);
        return (this.buffer[3] << 24 | (this.buffer[2] & 0xFF) << 16 | (this.buffer[1] & 0xFF) << 8 | this.buffer[0] & 0xFF);
    }

    /**
     * Same scheme over eight bytes. Each lower byte is masked with 0xFF before widening; otherwise
     * a byte such as FF would sign-extend to -1L and overwrite every higher byte.
     */
    private final long readLittleLong()
            throws IOException
    {
        this.dataIn.readFully(this.buffer, 0, 8);
        return ((long) this.buffer[7] << 56 | (long) (this.buffer[6] & 0xFF) << 48 | (long) (this.buffer[5] & 0xFF) << 40 | (long) (this.buffer[4] & 0xFF) << 32 | (long) (this.buffer[3] & 0xFF) << 24 | (long) (this.buffer[2] & 0xFF) << 16 | (long) (this.buffer[1] & 0xFF) << 8 | this.buffer[0] & 0xFF);
    }

    public final int available() throws IOException {
        return this.dataIn.available();
    }

    public final int read()
            throws IOException
    {
        return this.source.read();
    }

    /**
     * Byte order is handled by readLong or readLittleLong; for example, little-endian 00 00 00 00
     * 00 00 F0 3F gives 1.0.
     */
    public final double readDouble()
            throws IOException
    {
        if (this.byteOrder == 0)
            return Double.longBitsToDouble(readLong());
        return Double.longBitsToDouble(readLittleLong());
    }

    /**
     * Same idea over four bytes; little-endian 00 00 80 3F gives 1.0f.
     */
    public final float readFloat()
            throws IOException
    {
        if (this.byteOrder == 0)
            return Float.intBitsToFloat(readInt());
        return Float.intBitsToFloat(readLittleInt());
    }

    public final int readInt()
            throws IOException
    {
        if (this.byteOrder == 0)
            return this.dataIn.readInt();
        return readLittleInt();
    }

    public final long readLong()
            throws IOException
    {
        if (this.byteOrder == 0)
            return this.dataIn.readLong();
        return readLittleLong();
    }

    /**
     * Little-endian FE FF first assembles to 0xFFFE, and the cast to short makes that -2.
     */
    public final short readShort()
            throws IOException
    {
        if (this.byteOrder == 0)
            return this.dataIn.readShort();
        this.dataIn.readFully(this.buffer, 0, 2);
        return (short)((this.buffer[1] & 0xFF) << 8 | this.buffer[0] & 0xFF);
    }

    /**
     * The same bytes FE FF give 65534 here, because no cast to short narrows the result.
     */
    public final int readUnsignedShort()
            throws IOException
    {
        if (this.byteOrder == 0)
            return this.dataIn.readUnsignedShort();
        this.dataIn.readFully(this.buffer, 0, 2);
        return (this.buffer[1] & 0xFF) << 8 | this.buffer[0] & 0xFF;
    }

    // The rest of DataInput is handed to dataIn as it stands (big-endian where it reads more than a byte).
    public final void readFully(byte[] b) throws IOException {
        this.dataIn.readFully(b);
    }

    public final void readFully(byte[] b, int off, int len) throws IOException {
        this.dataIn.readFully(b, off, len);
    }

    public final int skipBytes(int n) throws IOException {
        return this.dataIn.skipBytes(n);
    }

    public final boolean readBoolean() throws IOException {
        return this.dataIn.readBoolean();
    }

    public final byte readByte() throws IOException {
        return this.dataIn.readByte();
    }

    public final int readUnsignedByte() throws IOException {
        return this.dataIn.readUnsignedByte();
    }

    public final char readChar() throws IOException {
        return this.dataIn.readChar();
    }

    @SuppressWarnings("deprecation")
    public final String readLine() throws IOException {
        return this.dataIn.readLine();
    }

    public final String readUTF() throws IOException {
        return this.dataIn.readUTF();
    }
}
