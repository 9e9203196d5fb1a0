/*
 * Handles the No button on the exit confirmation: it flips LocalizedNotifier.failed, clears the
 * pending-exit flag and cancels the alert.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.content.DialogInterface;

final class CancelConfirmListener
  implements DialogInterface.OnClickListener
{
  CancelConfirmListener(DownloadingDialog ref)
  {
  }

  public final void onClick(DialogInterface dialog, int id)
  {
    LocalizedNotifier.failed = (!LocalizedNotifier.failed);
    DownloadingDialog.exitPending = false;
    dialog.cancel();
  }
}
