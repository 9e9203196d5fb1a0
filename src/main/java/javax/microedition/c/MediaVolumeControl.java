/*
 * A volume control bound to one MediaFilePlayer. setLevel writes the gain to that player's
 * MediaPlayer and records the level on the player, and getLevel reads it back from there.
 */
package javax.microedition.c;

import javax.microedition.c.a.VolumeControl;

final class MediaVolumeControl
  implements VolumeControl
{
  private MediaFilePlayer player;

  public MediaVolumeControl(MediaFilePlayer player)
  {
    this.player = player;
  }

  @Override
  public final int setLevel(int level)
  {
    // Clamps to 0..100 and maps linearly to gain on both channels, e.g. 50 gives 0.5.
    if (level > 100)
      level = 100;
    if (level < 0)
      level = 0;
    float f = level / 100.0F;
    this.player.mediaPlayer.setVolume(f, f);
    // Kept on the player rather than here, because getControl makes a new control on each call and
    // all of them should report the same level.
    this.player.volumeLevel = level;
    return level;
  }

  @Override
  public final int getLevel()
  {
    return this.player.volumeLevel;
  }
}
