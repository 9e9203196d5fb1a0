/*
 * Changes the playback rate of every stream the SoundPoolPlayer has already started, using rates
 * scaled by 100000.
 */
package javax.microedition.c;

import javax.microedition.c.a.RateControl;

public final class SoundPoolRateControl
  implements RateControl
{
  private SoundPoolPlayer player = null;

  public SoundPoolRateControl(SoundPoolPlayer owner, SoundPoolPlayer player)
  {
    this.player = player;
  }

  @Override
  public final int setRate(int rate)
  {
    new StringBuilder("Wrapper Sound Pool setRate: ").append(rate);
    // Clamped to 0..200000, which is 0.0 to 2.0; for example, 150000 gives 1.5. The clamped value
    // is returned.
    if (rate > 200000)
      rate = 200000;
    if (rate < 0)
      rate = 0;
    float f = rate / 100000.0F;
    for (int i = 0; i < this.player.streamIds.size(); i++)
      SoundPoolPlayer.pool.setRate(this.player.streamIds.get(i), f);
    return rate;
  }
}
