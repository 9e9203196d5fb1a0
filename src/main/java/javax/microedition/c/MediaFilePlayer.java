/*
 * Plays one sound file from the app's private storage through an Android MediaPlayer and keeps its
 * own state number: 300 once prepared, 400 once started, 0 after close. The constructor sets the
 * data source from the file that Manager wrote. start prepares on demand, stop rewinds the player
 * or rebuilds it so that a later start works, and close releases it.
 */
package javax.microedition.c;

import android.media.MediaPlayer;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class MediaFilePlayer
  implements Player
{
  private boolean looping = false;
  public int volumeLevel = 0;
  public int state = 0;
  public MediaPlayer mediaPlayer = null;
  private String fileName;

  protected MediaFilePlayer(String fileName)
  {
    this.fileName = fileName;
    this.mediaPlayer = new MediaPlayer();
    this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));

    try
    {
      FileInputStream in = openFile(fileName);
      this.mediaPlayer.setDataSource(in.getFD());
      in.close();
    }
    catch (Exception e)
    {
      new StringBuilder("WRAPPER: Player error").append(e.toString());
    }
  }

  /**
   * Returns null when the file is missing; the caller's getFD then throws, and its catch skips
   * setting the data source.
   */
  private static FileInputStream openFile(String fileName)
  {
    FileInputStream in = null;
    try
    {
      in = DeviceInfo.getContext().openFileInput(fileName);
    }
    catch (FileNotFoundException e)
    {
    }
    return in;
  }

  @Override
  public final void play(int volume, int priority, int rate)
  {
  }

  @Override
  public final void stop()
  {
    this.looping = false;
    // A player left at 300 by prefetch or an earlier stop has nothing to rewind.
    if (this.state == 300)
      return;
    // A playing player is paused and rewound, so it stays prepared. Otherwise it is reset to idle,
    // which drops the data source, so the file is set again and prepared.
    if (this.mediaPlayer.isPlaying())
    {
      this.mediaPlayer.pause();
      this.mediaPlayer.seekTo(0);
      this.mediaPlayer.setLooping(false);
    }
    else
    {
      this.mediaPlayer.reset();
      try
      {
        FileInputStream in = openFile(this.fileName);
        this.mediaPlayer.setDataSource(in.getFD());
        in.close();
      }
      catch (Exception e)
      {
      }
      try
      {
        this.mediaPlayer.prepare();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    this.state = 300;
  }

  @Override
  public final Control getControl(String controlType)
  {
    if ("VolumeControl".equals(controlType))
      return new MediaVolumeControl(this);
    return null;
  }

  @Override
  public final void close()
  {
    try
    {
      // Released in every state, also after the completion listener has reset state to 0.
      if (this.mediaPlayer != null)
      {
        this.looping = false;
        this.state = 0;
        this.mediaPlayer.release();
      }
    }
    catch (Exception e)
    {
      if (DeviceInfo.DEBUG)
      {
        new StringBuilder("player.close() FAILED->").append(e.toString());
      }
      e.printStackTrace();
    }
  }

  @Override
  public final void setLoopCount(int count)
  {
    // A count of 0 or 1 turns looping off, and any other count, such as -1 or 5, turns it on.
    // While looping is on, only 0 or 1 changes anything.
    if ((!this.looping) || ((count <= 1) && (count >= 0)))
      if ((count <= 1) && (count >= 0))
      {
        this.looping = false;
        this.mediaPlayer.setLooping(false);
      }
      else
      {
        this.looping = true;
        this.mediaPlayer.setLooping(true);
      }
  }

  @Override
  public final void pause()
  {
  }

  @Override
  public final void resume()
  {
  }

  @Override
  public final void start()
  {
    if (this.mediaPlayer != null)
      try
      {
        // Prepares first when the player is not yet prepared; any failure leaves state unchanged.
        if (this.state < 300)
          prefetch();
        this.mediaPlayer.start();
        this.state = 400;
      }
      catch (Exception e)
      {
      }
  }

  @Override
  public final void prefetch()
  {
    try
    {
      this.mediaPlayer.prepare();
      this.state = 300;
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final int getState()
  {
    return this.mediaPlayer != null ? this.state : 0;
  }
}
