/*
 * Clears DownloadingDialog.exitPending whenever the confirmation alert is cancelled, so a later
 * back press can open a new one.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  DialogCancelListener(DownloadingDialog ref)
  {
  }

  public final void onCancel(DialogInterface dialog)
  {
    DownloadingDialog.exitPending = false;
  }
}
