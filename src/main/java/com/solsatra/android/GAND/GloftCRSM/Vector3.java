/*
 * Holds three floats in values, which both constructors allocate; the no-argument constructor
 * leaves them zero.
 */
package com.solsatra.android.GAND.GloftCRSM;

public final class Vector3
{
  public float[] values;

  public Vector3()
  {
    this.values = new float[3];
  }

  public Vector3(float x, float y, float z)
  {
    this.values = new float[3];
    this.values[0] = x;
    this.values[1] = y;
    this.values[2] = z;
  }
}
