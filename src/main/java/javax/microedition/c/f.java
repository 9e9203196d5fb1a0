package javax.microedition.c;

import javax.microedition.c.a.b;

final class f
  implements b
{
  private d aza;

  public f(d paramD)
  {
    this.aza = paramD;
  }

  @Override
  public final int gq(int paramInt)
  {
    // Clamps to 0..100 and maps linearly to gain on both channels, e.g. 50 gives 0.5.
    if (paramInt > 100)
      paramInt = 100;
    if (paramInt < 0)
      paramInt = 0;
    float f = paramInt / 100.0F;
    this.aza.ayV.setVolume(f, f);
    this.aza.ayX = paramInt;
    return paramInt;
  }

  @Override
  public final int uC()
  {
    return this.aza.ayX;
  }
}
