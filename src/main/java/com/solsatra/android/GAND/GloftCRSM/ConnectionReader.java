/*
 * Runs a background thread that reads a connection's input stream and appends each message it gets
 * to a shared received vector, which ConnectionThread hands out through receive(). In framed mode
 * each message is a 16-bit big-endian length followed by that many bytes, gathered across reads in
 * a growing buffer; otherwise every non-empty read becomes one message. A read failure records the
 * owner's failed flag and the connection's error unless the owner asked to finish. Any failure or
 * end of stream stops the loop by clearing alive, which the owner also watches and clears.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.io.InputStream;
import java.util.Vector;

final class ConnectionReader extends Thread
{
  /**
   * readBuf holds one raw read of up to 2048 bytes; buffer, the framed accumulation, is first set
   * in run(), before any read.
   */
  public ConnectionReader(ConnectionThread owner, InputStream input, Vector received, boolean framed, ConnectionThread connection)
  {
    this.owner = owner;
    this.input = input;
    this.received = received;
    this.readBuf = new byte[2048];
    this.framed = framed;
    this.connection = connection;
  }

  /**
   * Calls fillBuffer until count unread bytes are buffered or the reader stops. A reader that
   * stops first returns null.
   */
  private byte[] readBytes(int count)
  {
    while ((this.alive) && (this.buffer.length - this.readPos < count))
      fillBuffer();
    // Reached only when the reader stopped short; any partial bytes stay in buffer.
    if (this.buffer.length - this.readPos < count)
      return null;
    // Advancing readPos consumes the bytes; the next framed merge drops everything before readPos.
    byte[] data = new byte[count];
    System.arraycopy(this.buffer, this.readPos, data, 0, count);
    this.readPos += count;
    return data;
  }

  private void fillBuffer()
  {
    // -2 means no count yet: if read throws, the value stays negative and the check below stops
    // the reader.
    this.lastReadCount = -2;
    try
    {
      if (this.framed)
        this.lastReadCount = this.input.read(this.readBuf, 0, this.readBuf.length);
      else
        this.lastReadCount = this.input.read(this.readBuf, 0, this.readBuf.length);
    }
    catch (Exception e)
    {
      // During shutdown the owner closes the input stream, which can make read throw; such
      // failures are not recorded as errors.
      if (!this.owner.finishRequested)
      {
        this.owner.failed = true;
        this.connection.error = e;
        this.alive = false;
      }
    }
    // read returns -1 at end of stream; that and the -2 left by a failed read both stop the
    // reader.
    if (this.lastReadCount < 0)
    {
      this.alive = false;
      return;
    }
    if (this.lastReadCount != 0)
    {
      // Only framed mode keeps bytes between reads; unframed mode copies straight out of readBuf
      // in run().
      if (this.framed)
      {
        // Append the new bytes to the unread rest of the buffer
        byte[] merged = new byte[this.lastReadCount + this.buffer.length - this.readPos];
        // Example: with buffer length 10, readPos 7 and 5 new bytes, merged is 8 long, holding the
        // 3 unread bytes and then the 5 new ones, and readPos resets to 0.
        System.arraycopy(this.buffer, this.readPos, merged, 0, this.buffer.length - this.readPos);
        System.arraycopy(this.readBuf, 0, merged, this.buffer.length - this.readPos, this.lastReadCount);
        this.readPos = 0;
        this.buffer = merged;
      }
      yield();
    }
  }

  // Reads the 16-bit big-endian length that prefixes each framed message
  private int readShort()
  {
    while ((this.alive) && (this.buffer.length - this.readPos < 2))
      fillBuffer();
    // Once stopped, -1 comes back even if two bytes are still buffered.
    if (!this.alive)
      return -1;
    // The short cast keeps the result in -32768 to 32767; for example the bytes 0x01 0x2C give
    // 300.
    return (short)((short)((this.buffer[(this.readPos++)] & 0xFF) << 8) | this.buffer[(this.readPos++)] & 0xFF);
  }

  @Override
  public final void run()
  {
    // The framed buffer starts empty on each run.
    this.buffer = new byte[0];
    this.readPos = 0;
    while (this.alive)
    {
      byte[] data;
      if (this.framed)
      {
        // -1 means the reader stopped; zero or other negative lengths are skipped without reading
        // a body.
        int length = readShort();
        if (length == -1)
        {
          this.alive = false;
          continue;
        }
        if (length <= 0)
          continue;
        data = readBytes(length);
        // null means the stream stopped before the whole body arrived; alive is already false, so
        // the loop ends.
        if (data == null)
          continue;
      }
      else
      {
        fillBuffer();
        // Empty or failed reads produce no message; a failed read has already cleared alive.
        if (this.lastReadCount <= 0)
          continue;
        // Copied because readBuf is reused by the next read.
        data = new byte[this.lastReadCount];
        System.arraycopy(this.readBuf, 0, data, 0, this.lastReadCount);
      }
      // Locks the vector itself, the same monitor that ConnectionThread.receive and its cleanup
      // use.
      synchronized (this.received)
      {
        this.received.addElement(data);
      }
      try
      {
        // At most one message is queued per pass, with a 300 ms pause between passes.
        Thread.sleep(300L);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  @Override
  public final void start()
  {
    // alive is set before the thread starts, so run's loop and the owner's check of reader.alive
    // both see true from the start.
    this.alive = true;
    super.start();
  }

  private InputStream input;
  private byte[] readBuf;
  private byte[] buffer;
  private Vector received;
  private int lastReadCount;
  private int readPos;
  boolean alive;
  private boolean framed;
  private ConnectionThread owner;
  private ConnectionThread connection;
}
