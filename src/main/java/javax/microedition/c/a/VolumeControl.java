package javax.microedition.c.a;

import javax.microedition.c.Control;

/**
 * Volume control where setLevel sets a 0..100 level and getLevel reads it back.
 */
public abstract interface VolumeControl extends Control
{
  public abstract int setLevel(int level);

  public abstract int getLevel();
}
