/*
 * Handles the Yes button on the exit confirmation: it sets cancelled and exitRequested, clears
 * exitPending and dismisses the downloading dialog through its self field.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.content.DialogInterface;

final class ExitConfirmListener
  implements DialogInterface.OnClickListener
{
  private DownloadingDialog dialog = null;

  ExitConfirmListener(DownloadingDialog ref) {
    this.dialog = ref;
  }

  public final void onClick(DialogInterface dialog, int id)
  {
    LocalizedNotifier.cancelled = true;
    DialogState.exitRequested = true;
    DownloadingDialog.exitPending = false;

    this.dialog.self.dismiss();
    this.dialog.self = null;
  }
}
