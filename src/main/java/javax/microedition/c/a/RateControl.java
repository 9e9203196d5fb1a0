package javax.microedition.c.a;

import javax.microedition.c.Control;

/**
 * Rate control, as returned by SoundPoolPlayer.getControl for "RateControl".
 */
public abstract interface RateControl extends Control
{
  public abstract int setRate(int rate);
}
