/*
 * Holds four floats in values, all zero at creation.
 */
package com.solsatra.android.GAND.GloftCRSM;

public final class Vector4
{
  public float[] values = new float[4];
}
