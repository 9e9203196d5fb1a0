package javax.microedition.c.a;

import javax.microedition.c.Control;

/**
 * Rate control, as returned by g.cX for "RateControl".
 */
public abstract interface a extends Control
{
  public abstract int gr(int paramInt);
}
