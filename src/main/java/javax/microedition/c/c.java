package javax.microedition.c;

/**
 * Playback contract implemented by both the MediaPlayer-backed d and the SoundPool-backed g.
 */
public abstract interface c
{
  public abstract void U(int paramInt1, int paramInt2, int paramInt3);
  
  public abstract void aT();
  
  public abstract Control cX(String paramString);
  
  public abstract void close();
  
  public abstract void gp(int paramInt);
  
  public abstract void mX();
  
  public abstract void ox();
  
  public abstract void start();
  
  public abstract void uA();
  
  public abstract int uB();
}
