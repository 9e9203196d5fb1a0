package javax.microedition.c;

import android.media.MediaPlayer;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.GameConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class d
  implements c
{
  private boolean ayW = false;
  public int ayX = 0;
  private static boolean ayS = false;
  private static boolean ayT = false;
  public int ayU = 0;
  public MediaPlayer ayV = null;
  private String ayY;

  /**
   * Opens the named file from app-private storage and gives its descriptor to a new MediaPlayer.
   * Any failure is swallowed, leaving no data source set.
   */
  protected d(String paramString)
  {
    this.ayY = paramString;
    this.ayV = new MediaPlayer();
    this.ayV.setOnCompletionListener(new e(this));

    try
    {
      FileInputStream localFileInputStream = cY(paramString);
      this.ayV.setDataSource(localFileInputStream.getFD());
      localFileInputStream.close();
    }
    catch (Exception localException)
    {
      new StringBuilder("WRAPPER: Player error").append(localException.toString());
    }
  }

  /**
   * Returns null when the file is not in the app's private files directory.
   */
  private static FileInputStream cY(String paramString)
  {
    boolean bool = GameConfig.storageFlag;
    FileInputStream localFileInputStream = null;
    try
    {
      localFileInputStream = DeviceInfo.getContext().openFileInput(paramString);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
    }
    return localFileInputStream;
  }

  @Override
  public final void U(int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void aT()
  {
    this.ayW = false;
    // Already at 300, so there is nothing to stop or reload.
    if (this.ayU == 300)
      return;
    // A playing player is paused and rewound so it can start again without preparing again.
    if (this.ayV.isPlaying())
    {
      this.ayV.pause();
      this.ayV.seekTo(0);
      this.ayV.setLooping(false);
    }
    else
    {
      // Otherwise the player is reset and reloaded from the file, because reset drops the data
      // source.
      this.ayV.reset();
      String str = this.ayY;
      try
      {
        FileInputStream localFileInputStream = cY(str);
        this.ayV.setDataSource(localFileInputStream.getFD());
        localFileInputStream.close();
      }
      catch (Exception localException1)
      {
        boolean bool = DeviceInfo.DEBUG;
      }
      try
      {
        this.ayV.prepare();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
    // Set even when the reload or prepare above failed.
    this.ayU = 300;
  }

  @Override
  public final Control cX(String paramString)
  {
    if ("VolumeControl".equals(paramString))
      return new f(this);
    return null;
  }

  @Override
  public final void close()
  {
    try
    {
      // Released in every state, also after the completion listener has reset ayU to 0.
      if (this.ayV != null)
      {
        this.ayW = false;
        this.ayU = 0;
        this.ayV.release();
      }
    }
    catch (Exception localException)
    {
      if (DeviceInfo.DEBUG)
      {
        new StringBuilder("player.close() FAILED->").append(localException.toString());
      }
      localException.printStackTrace();
    }
  }

  @Override
  public final void gp(int paramInt)
  {
    // Counts 0 and 1 clear looping, and any other count, negatives included, turns it on. Once it
    // is on, only 0 or 1 changes the flag.
    if ((!this.ayW) || ((paramInt <= 1) && (paramInt >= 0)))
      if ((paramInt <= 1) && (paramInt >= 0))
      {
        this.ayW = false;
        this.ayV.setLooping(false);
      }
      else
      {
        this.ayW = true;
        this.ayV.setLooping(true);
      }
  }

  @Override
  public final void mX()
  {
  }

  @Override
  public final void ox()
  {
  }

  @Override
  public final void start()
  {
    if (this.ayV != null)
      try
      {
        // Prepare first if the player has not reached 300.
        if (this.ayU < 300)
          uA();
        this.ayV.start();
        this.ayU = 400;
      }
      catch (Exception localException)
      {
        boolean bool = DeviceInfo.DEBUG;
      }
    else {
      boolean bool = DeviceInfo.DEBUG;
    }
  }

  @Override
  public final void uA()
  {
    try
    {
      this.ayV.prepare();
      this.ayU = 300;
    }
    catch (Exception localException)
    {
      boolean bool = DeviceInfo.DEBUG;
    }
  }

  @Override
  public final int uB()
  {
    // Reports 0 when no MediaPlayer exists.
    return this.ayV != null ? this.ayU : 0;
  }
}
