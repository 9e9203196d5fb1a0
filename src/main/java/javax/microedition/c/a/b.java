package javax.microedition.c.a;

import javax.microedition.c.Control;

/**
 * Volume control where gq sets a 0..100 level and uC reads it back.
 */
public abstract interface b extends Control
{
  public abstract int gq(int paramInt);

  public abstract int uC();
}
