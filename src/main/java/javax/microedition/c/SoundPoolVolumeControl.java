/*
 * Sets the volume of every stream the SoundPoolPlayer has already started and keeps the level for
 * getLevel.
 */
package javax.microedition.c;

import javax.microedition.c.a.VolumeControl;

final class SoundPoolVolumeControl
  implements VolumeControl
{
  private SoundPoolPlayer player;

  public SoundPoolVolumeControl(SoundPoolPlayer player)
  {
    this.player = player;
  }

  @Override
  public final int setLevel(int level)
  {
    // Clamped to 0..100; for example, 150 becomes 100, which is volume 1.0 on both channels.
    // Streams started later by play use play's own volume argument.
    if (level > 100)
      level = 100;
    if (level < 0)
      level = 0;
    float f = level / 100.0F;
    for (int i = 0; i < this.player.streamIds.size(); i++)
      SoundPoolPlayer.pool.setVolume(this.player.streamIds.get(i), f, f);
    this.player.volumeLevel = level;
    return level;
  }

  @Override
  public final int getLevel()
  {
    return this.player.volumeLevel;
  }
}
