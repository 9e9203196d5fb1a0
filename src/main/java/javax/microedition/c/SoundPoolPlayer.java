package javax.microedition.c;

import android.media.AudioManager;
import android.media.SoundPool;

import com.solsatra.android.wrapper.DeviceInfo;

import java.util.ArrayList;

/**
 * Plays samples through one SoundPool shared by all instances. Each live instance is listed in
 * players so load callbacks can find it.
 */
public final class SoundPoolPlayer
  implements SoundPool.OnLoadCompleteListener, Player
{
  private int sampleId = 0;
  private int state = 0;
  public int volumeLevel = 0;
  private boolean looping = false;
  private boolean listenerSet = false;
  public ArrayList<Integer> streamIds = new ArrayList<>();
  private String fileName;
  private static ArrayList<SoundPoolPlayer> players = new ArrayList<>();
  public static SoundPool pool;
  public static int maxStreams;
  private static int sampleRateQuality;
  private static long loadTimeoutMillis;

  static
  {
    // The pool allows 100 simultaneous streams on the music stream, and the load wait gives up
    // after 1000 ms.
    maxStreams = 100;
    sampleRateQuality = 100;
    loadTimeoutMillis = 1000L;
    pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, sampleRateQuality);
  }

  /**
   * Loading is asynchronous. sampleId is the sample ID, which the code treats as no sample when it
   * is 0, and state stays 0 until onLoadComplete reports success.
   */
  protected SoundPoolPlayer(String fileName)
  {
    if (!this.listenerSet)
    {
      // Each new instance replaces the pool's listener. This works because onLoadComplete scans
      // every instance in players, not only its own.
      pool.setOnLoadCompleteListener(this);
      this.listenerSet = true;
    }
    this.fileName = fileName;
    this.sampleId = pool.load(DeviceInfo.getContext().getFilesDir().getAbsolutePath() + "/" + fileName, 1);
    players.add(this);
  }

  @Override
  public final void play(int volume, int priority, int rate)
  {
    // Volume is a 0..100 percentage and rate is scaled by 100000: 50 and 100000 give volume 0.5
    // and rate 1.0. priority is passed as the stream priority.
    float f1 = volume / 100.0F;
    float f2 = rate / 100000.0F;
    if (this.sampleId != 0)
      try
      {
        long l = System.currentTimeMillis();
        // wait until the sample has loaded or the timeout has passed
        while ((this.state < 300) && (System.currentTimeMillis() - l < loadTimeoutMillis));
        // Timed out, or the load reported failure, so no stream is started.
        if (this.state < 300)
          throw new Exception("error for loading");
        // Every stream ID is kept so stop, pause, resume, volume and rate reach all of them.
        // Looping (-1) follows looping.
        this.streamIds.add(pool.play(this.sampleId, f1, f1, priority, this.looping ? -1 : 0, f2));
        this.state = 400;
      }
      catch (Exception e)
      {
        if (DeviceInfo.DEBUG)
        {
          new StringBuilder("Player has not been Prefetched at ").append(e.toString());
        }
      }
  }

  @Override
  public final void stop()
  {
    this.looping = false;
    // Stream IDs stay in streamIds after stopping, and only close clears them.
    for (int i = 0; i < this.streamIds.size(); i++)
      pool.stop(this.streamIds.get(i));
  }

  @Override
  public final Control getControl(String controlType)
  {
    if ("VolumeControl".equals(controlType))
      return new SoundPoolVolumeControl(this);
    if ("RateControl".equals(controlType))
      return new SoundPoolRateControl(this, this);
    return null;
  }

  @Override
  public final void close()
  {
    try
    {
      this.looping = false;
      pool.unload(this.sampleId);
      this.sampleId = 0;
      this.streamIds.clear();

      // The sample file is deleted from app storage, so this instance cannot load it again.
      DeviceInfo.getContext().getFileStreamPath(this.fileName).delete();

      if (DeviceInfo.DEBUG)
      {
        new StringBuilder("Deleted temp file ").append(this.fileName);
      }

      this.state = 0;
      // Removing from players keeps later load callbacks from matching this instance.
      players.remove(this);
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void setLoopCount(int count)
  {
    // Same looping rule as in MediaFilePlayer, but only the flag changes. It takes effect at the
    // next play.
    if ((!this.looping) || ((count <= 1) && (count >= 0)))
      if ((count <= 1) && (count >= 0))
        this.looping = false;
      else
        this.looping = true;
  }

  @Override
  public final void pause()
  {
    for (int i = 0; i < this.streamIds.size(); i++)
      pool.pause(this.streamIds.get(i));
  }

  @Override
  public final void onLoadComplete(SoundPool soundPool, int loadedSampleId, int status)
  {
    for (int i = 0; i < players.size(); i++)
      if (players.get(i).sampleId == loadedSampleId)
      {
        new StringBuilder("LoadCompleted sampleId:").append(loadedSampleId).append(" current player:").append(players.get(i).sampleId).append(" status:").append(status);
        // Status 0 means loaded. Any other status sets state to 0, so the waits in start and play
        // time out.
        if (status == 0)
          players.get(i).state = 300;
        else
          players.get(i).state = 0;
      }
  }

  @Override
  public final void resume()
  {
    for (int i = 0; i < this.streamIds.size(); i++)
      pool.resume(this.streamIds.get(i));
  }

  @Override
  public final void start()
  {
    if (this.sampleId != 0)
      try
      {
        long l = System.currentTimeMillis();
        // wait until the sample has loaded or the timeout has passed
        while ((this.state < 300) && (System.currentTimeMillis() - l < loadTimeoutMillis));
        if (this.state < 300)
          throw new Exception("error for loading");
        this.streamIds.add(pool.play(this.sampleId, 1.0F, 1.0F, 1, this.looping ? -1 : 0, 1.0F));
        this.state = 400;
      }
      catch (Exception e)
      {
        if (DeviceInfo.DEBUG)
        {
          new StringBuilder("Player has not been Prefetched at ").append(e.toString());
        }
      }
  }

  @Override
  public final void prefetch()
  {
  }

  @Override
  public final int getState()
  {
    // Reports 0 once closed or when loading gave no sample ID.
    return this.sampleId != 0 ? this.state : 0;
  }
}
