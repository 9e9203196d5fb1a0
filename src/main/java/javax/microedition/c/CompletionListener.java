/*
 * Listens for Android MediaPlayer playback completion and sets the wrapping MediaFilePlayer's
 * state field to zero.
 */
package javax.microedition.c;

import android.media.MediaPlayer;

final class CompletionListener
  implements MediaPlayer.OnCompletionListener
{
  private MediaFilePlayer player;

  CompletionListener(MediaFilePlayer player)
  {
    this.player = player;
  }

  @Override
  public final void onCompletion(MediaPlayer mediaPlayer)
  {
    // Assigns the field directly, without calling any MediaFilePlayer method.
    this.player.state = 0;
  }
}
