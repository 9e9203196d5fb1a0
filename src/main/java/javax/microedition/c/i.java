package javax.microedition.c;

import javax.microedition.c.a.b;

final class i
  implements b
{
  private g azk;

  public i(g paramG)
  {
    this.azk = paramG;
  }

  @Override
  public final int gq(int paramInt)
  {
    // Clamps to 0..100 and applies that fraction to every tracked stream. Streams started later do
    // not pick up this value.
    if (paramInt > 100)
      paramInt = 100;
    if (paramInt < 0)
      paramInt = 0;
    float f = paramInt / 100.0F;
    for (int i = 0; i < this.azk.azi.size(); i++)
      g.azf.setVolume(((Integer)this.azk.azi.get(i)).intValue(), f, f);
    this.azk.ayX = paramInt;
    return paramInt;
  }

  @Override
  public final int uC()
  {
    return this.azk.ayX;
  }
}
