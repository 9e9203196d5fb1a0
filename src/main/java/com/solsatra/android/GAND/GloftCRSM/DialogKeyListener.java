/*
 * Handles keys on the exit confirmation alert. A back press that comes at least backDelay ms after
 * the one that opened the alert acts like No, unless backPressed is still set.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener
  implements DialogInterface.OnKeyListener
{
  DialogKeyListener(DownloadingDialog ref)
  {
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Ignores the back press that opened the confirmation dialog.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (System.currentTimeMillis() - DownloadingDialog.lastBackTime >= DownloadingDialog.backDelay))
    {
      if (!DownloadingDialog.backPressed)
      {
        LocalizedNotifier.failed = (!LocalizedNotifier.failed);
        DownloadingDialog.exitPending = false;
        dialog.cancel();
      }
      else {
        // Consumes the flag that DownloadingDialog.onKeyDown set, so the next back press is the
        // one that closes the alert.
        DownloadingDialog.backPressed = false;
      }
    }
    return false;
  }
}
