/*
 * Keeps one socket connection open on a background thread and exchanges byte arrays with it
 * through two queues. send() adds to an outgoing vector that run() writes out one entry at a time,
 * and receive() takes the oldest entry a ConnectionReader has put into the incoming vector. run()
 * opens the connection and both streams, starts the reader, then loops until finishRequested is
 * set with the send queue empty, a write fails, or the reader stops. On the way out it stops the
 * reader, closes the streams and connection, and empties both queues; failed and error are public
 * so callers can poll for a failure.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.support.v4.app.b;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.a.SocketConnection;

public final class ConnectionThread extends Thread
{
  /**
   * framed is handed to the reader and chooses length-prefixed messages over raw reads.
   */
  public ConnectionThread(String url, boolean framed)
  {
    this.url = url;
    this.framed = framed;
  }

  /**
   * Only queues the data; run() writes it later, with 300 ms pauses between writes, and cleanup
   * drops anything still queued.
   */
  public final void send(byte[] data)
  {
    synchronized (this.sendQueue)
    {
      this.sendQueue.addElement(data);
      return;
    }
  }

  /**
   * Returns null when nothing is waiting; messages come out in arrival order.
   */
  public final byte[] receive()
  {
    byte[] data = null;
    synchronized (this.receivedQueue)
    {
      if (this.receivedQueue.size() > 0)
      {
        data = (byte[])(byte[])this.receivedQueue.firstElement();
        this.receivedQueue.removeElementAt(0);
      }
      return data;
    }
  }

  /**
   * Starts run() on a new Thread wrapping this object, only while running is false; a failure to
   * start is ignored.
   */
  public final void startConnection()
  {
    if (!this.running)
    {
      try
      {
        new Thread(this).start();
      }
      catch (Exception e)
      {
      }
    }
  }

  @Override
  public final void run()
  {
    // Clears the state of any earlier session before opening.
    this.running = false;
    this.failed = false;
    try
    {
      // Any failure to open the connection or a stream sets failed and returns before the reader
      // starts; an exception is also kept in error and reported through GLLib.reportError.
      this.connection = b.openConnection(this.url);
      if (this.connection == null)
      {
        this.failed = true;
        return;
      }
    }
    catch (Exception e)
    {
      this.failed = true;
      this.error = e;
      GLLib.reportError();
      return;
    }
    this.outputStream = null;
    try
    {
      this.outputStream = this.connection.openOutputStream();
      if (this.outputStream == null)
      {
        this.failed = true;
        return;
      }
    }
    catch (Exception e)
    {
      this.failed = true;
      this.error = e;
      GLLib.reportError();
      return;
    }
    this.inputStream = null;
    try
    {
      this.inputStream = this.connection.openInputStream();
      if (this.inputStream == null)
      {
        this.failed = true;
        return;
      }
    }
    catch (Exception e)
    {
      this.failed = true;
      this.error = e;
      GLLib.reportError();
      return;
    }
    // running becomes true only once both streams are open.
    this.running = true;
    // The reader shares receivedQueue, and this object is both its owner and the target for its
    // errors.
    this.reader = new ConnectionReader(this, this.inputStream, this.receivedQueue, this.framed, this);
    this.reader.start();
    byte[] data;
    // Also ends when the reader stops, for example at end of stream.
    while ((this.running) && (this.reader.alive))
    {
      data = null;
      // finishRequested stops the loop only once the send queue is empty, so queued data is
      // written first.
      synchronized (this.sendQueue)
      {
        if (this.sendQueue.size() > 0)
        {
          data = (byte[])(byte[])this.sendQueue.firstElement();
          this.sendQueue.removeElementAt(0);
        }
        else if (this.finishRequested)
        {
          this.running = false;
        }
      }
      // Nothing to send: wait 300 ms and check again.
      if (data == null)
      {
        try
        {
          Thread.sleep(300L);
        }
        catch (InterruptedException e)
        {
        }
        continue;
      }
      try
      {
        // A failed write records the error and ends the loop after the pause below.
        this.outputStream.write(data);
      }
      catch (Exception e)
      {
        this.failed = true;
        this.error = e;
        this.running = false;
      }
      try
      {
        Thread.sleep(300L);
      }
      catch (InterruptedException e)
      {
      }
    }
    this.running = false;
    // Clearing alive stops the reader's loop; its read may stay blocked until the stream is closed
    // below.
    if (this.reader != null)
      this.reader.alive = false;
    try
    {
      if (this.inputStream != null)
        this.inputStream.close();
    }
    catch (Exception e)
    {
    }
    try
    {
      if (this.outputStream != null)
        this.outputStream.close();
    }
    catch (Exception e)
    {
    }
    try
    {
      if (this.connection != null)
        this.connection.close();
    }
    catch (Exception e)
    {
    }
    this.inputStream = null;
    this.outputStream = null;
    this.connection = null;
    // Data left unsent or unread from this session is discarded.
    synchronized (this.sendQueue)
    {
      while (this.sendQueue.size() > 0)
        this.sendQueue.removeElementAt(0);
    }
    synchronized (this.receivedQueue)
    {
      while (this.receivedQueue.size() > 0)
        this.receivedQueue.removeElementAt(0);
    }
  }

  private static int defaultId = -1;
  private String url;
  private boolean framed;
  /**
   * Set by callers to make run() finish once the send queue drains; it also keeps the reader from
   * recording failures during shutdown.
   */
  public boolean finishRequested;
  private boolean running;
  private ConnectionReader reader;
  private SocketConnection connection = null;
  private InputStream inputStream = null;
  private OutputStream outputStream = null;

  public boolean failed = false;
  public Exception error;
  private Vector receivedQueue = new Vector();
  private Vector sendQueue = new Vector();
}
