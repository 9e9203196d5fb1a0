package javax.microedition.c;

import android.media.MediaPlayer;

/**
 * Puts the owning player's state back to 0 when playback reaches its end.
 */
final class e
  implements MediaPlayer.OnCompletionListener
{
  private d ayZ;

  e(d paramD)
  {
    this.ayZ = paramD;
  }

  @Override
  public final void onCompletion(MediaPlayer paramMediaPlayer)
  {
    this.ayZ.ayU = 0;
  }
}
