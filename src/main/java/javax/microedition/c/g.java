package javax.microedition.c;

import android.media.AudioManager;
import android.media.SoundPool;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.GameConfig;

import java.util.ArrayList;

/**
 * Plays samples through one SoundPool shared by all instances. Each live instance is listed in aze
 * so load callbacks can find it.
 */
public final class g
  implements SoundPool.OnLoadCompleteListener, c
{
  private int azh = 0;
  private int ayU = 0;
  public int ayX = 0;
  private boolean ayW = false;
  private boolean azg = false;
  public ArrayList azi = new ArrayList();
  private String ayY;
  private static ArrayList aze = new ArrayList();
  private static boolean ayS = false;
  public static SoundPool azf;
  public static int azb;
  private static int azc;
  private static long azd;

  static
  {
    // The pool allows 100 simultaneous streams on the music stream, and the load wait gives up
    // after 1000 ms.
    azb = 100;
    azc = 100;
    azd = 1000L;
    azf = new SoundPool(azb, AudioManager.STREAM_MUSIC, azc);
  }

  /**
   * Loading is asynchronous. azh is the sample ID, which the code treats as no sample when it is
   * 0, and ayU stays 0 until onLoadComplete reports success.
   */
  protected g(String paramString)
  {
    if (!this.azg)
    {
      // Each new instance replaces the pool's listener. This works because onLoadComplete scans
      // every instance in aze, not only its own.
      azf.setOnLoadCompleteListener(this);
      this.azg = true;
    }
    this.ayY = paramString;
    SoundPool localSoundPool = azf;
    boolean bool = GameConfig.storageFlag;
    this.azh = localSoundPool.load(DeviceInfo.getContext().getFilesDir().getAbsolutePath() + "/" + paramString, 1);
    aze.add(this);
  }

  @Override
  public final void U(int paramInt1, int paramInt2, int paramInt3)
  {
    // Volume is a 0..100 percentage and rate is scaled by 100000: 50 and 100000 give volume 0.5
    // and rate 1.0. paramInt2 is passed as the stream priority.
    float f1 = paramInt1 / 100.0F;
    float f2 = paramInt3 / 100000.0F;
    if (this.azh != 0)
      try
      {
        long l = System.currentTimeMillis();
        // wait until the sample has loaded or the timeout has passed
        while ((this.ayU < 300) && (System.currentTimeMillis() - l < azd));
        // Timed out, or the load reported failure, so no stream is started.
        if (this.ayU < 300)
          throw new Exception("error for loading");
        // Every stream ID is kept so stop, pause, resume, volume and rate reach all of them.
        // Looping (-1) follows ayW.
        this.azi.add(new Integer(azf.play(this.azh, f1, f1, paramInt2, this.ayW ? -1 : 0, f2)));
        this.ayU = 400;
      }
      catch (Exception localException)
      {
        if (DeviceInfo.DEBUG)
        {
          new StringBuilder("Player has not been Prefetched at ").append(localException.toString());
        }
      }
    else {
      boolean bool = DeviceInfo.DEBUG;
    }
  }

  @Override
  public final void aT()
  {
    this.ayW = false;
    // Stream IDs stay in azi after stopping, and only close clears them.
    for (int i = 0; i < this.azi.size(); i++)
      azf.stop(((Integer)this.azi.get(i)).intValue());
  }

  @Override
  public final Control cX(String paramString)
  {
    if ("VolumeControl".equals(paramString))
      return new i(this);
    if ("RateControl".equals(paramString))
      return new h(this, this);
    return null;
  }

  @Override
  public final void close()
  {
    try
    {
      this.ayW = false;
      azf.unload(this.azh);
      this.azh = 0;
      this.azi.clear();

      String str = this.ayY;
      boolean bool = GameConfig.storageFlag;
      // The sample file is deleted from app storage, so this instance cannot load it again.
      DeviceInfo.getContext().getFileStreamPath(str).delete();

      if (DeviceInfo.DEBUG)
      {
        StringBuilder localStringBuilder = new StringBuilder("Deleted temp file ");
        localStringBuilder.append(this.ayY);
      }

      this.ayU = 0;
      // Removing from aze keeps later load callbacks from matching this instance.
      aze.remove(this);
    }
    catch (Exception localException)
    {
      boolean bool = DeviceInfo.DEBUG;
    }
  }

  @Override
  public final void gp(int paramInt)
  {
    // Same looping rule as in d, but only the flag changes. It takes effect at the next play.
    if ((!this.ayW) || ((paramInt <= 1) && (paramInt >= 0)))
      if ((paramInt <= 1) && (paramInt >= 0))
        this.ayW = false;
      else
        this.ayW = true;
  }

  @Override
  public final void mX()
  {
    for (int i = 0; i < this.azi.size(); i++)
      azf.pause(((Integer)this.azi.get(i)).intValue());
  }

  @Override
  public final void onLoadComplete(SoundPool paramSoundPool, int paramInt1, int paramInt2)
  {
    for (int i = 0; i < aze.size(); i++)
      if (((g)aze.get(i)).azh == paramInt1)
      {
        StringBuilder localStringBuilder = new StringBuilder("LoadCompleted sampleId:").append(paramInt1).append(" current player:").append(((g)aze.get(i)).azh).append(" status:");
        localStringBuilder.append(paramInt2);
        // Status 0 means loaded. Any other status sets ayU to 0, so the waits in start and U time
        // out.
        if (paramInt2 == 0)
          ((g)aze.get(i)).ayU = 300;
        else
          ((g)aze.get(i)).ayU = 0;
      }
  }

  @Override
  public final void ox()
  {
    for (int i = 0; i < this.azi.size(); i++)
      azf.resume(((Integer)this.azi.get(i)).intValue());
  }

  @Override
  public final void start()
  {
    if (this.azh != 0)
      try
      {
        long l = System.currentTimeMillis();
        // wait until the sample has loaded or the timeout has passed
        while ((this.ayU < 300) && (System.currentTimeMillis() - l < azd));
        if (this.ayU < 300)
          throw new Exception("error for loading");
        this.azi.add(new Integer(azf.play(this.azh, 1.0F, 1.0F, 1, this.ayW ? -1 : 0, 1.0F)));
        this.ayU = 400;
      }
      catch (Exception localException)
      {
        if (DeviceInfo.DEBUG)
        {
          new StringBuilder("Player has not been Prefetched at ").append(localException.toString());
        }
      }
    else {
      boolean bool = DeviceInfo.DEBUG;
    }
  }

  @Override
  public final void uA()
  {
  }

  @Override
  public final int uB()
  {
    // Reports 0 once closed or when loading gave no sample ID.
    return this.azh != 0 ? this.ayU : 0;
  }
}
