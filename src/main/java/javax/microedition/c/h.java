package javax.microedition.c;

import javax.microedition.c.a.a;

public final class h
  implements a
{
  private g azj = null;

  /**
   * Only the second argument is kept.
   */
  public h(g paramG1, g paramG2)
  {
    this.azj = paramG2;
  }

  @Override
  public final int gr(int paramInt)
  {
    StringBuilder localStringBuilder = new StringBuilder("Wrapper Sound Pool setRate: ").append(paramInt);
    // Clamps to 0..200000, e.g. 150000 sets rate 1.5 on every tracked stream.
    if (paramInt > 200000)
      paramInt = 200000;
    if (paramInt < 0)
      paramInt = 0;
    float f = paramInt / 100000.0F;
    for (int i = 0; i < this.azj.azi.size(); i++)
      g.azf.setRate(((Integer)this.azj.azi.get(i)).intValue(), f);
    return paramInt;
  }
}
