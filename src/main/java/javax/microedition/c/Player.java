package javax.microedition.c;

/**
 * Playback contract implemented by both the MediaPlayer-backed MediaFilePlayer and the
 * SoundPool-backed SoundPoolPlayer.
 */
public abstract interface Player
{
  public abstract void play(int volume, int priority, int rate);
  
  public abstract void stop();
  
  public abstract Control getControl(String controlType);
  
  public abstract void close();
  
  public abstract void setLoopCount(int count);
  
  public abstract void pause();
  
  public abstract void resume();
  
  public abstract void start();
  
  public abstract void prefetch();
  
  public abstract int getState();
}
