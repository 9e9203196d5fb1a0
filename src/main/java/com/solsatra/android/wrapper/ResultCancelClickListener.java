package com.solsatra.android.wrapper;

import android.content.DialogInterface;

/**
 * Negative-button handler for the case where findPermissions(permissionList, 1) returned non-null.
 * It finishes GamePermission with result -2.
 */
final class ResultCancelClickListener implements DialogInterface.OnClickListener {
    private PermissionExplainRunnable explainRunnable;

    ResultCancelClickListener(PermissionExplainRunnable permissionExplainRunnable) {
        this.explainRunnable = permissionExplainRunnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // -2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the calling activity can tell
        // this outcome apart. The result must be set before finish() for the caller to receive it.
        this.explainRunnable.permissionActivity.setResult(-2);
        this.explainRunnable.permissionActivity.finish();
    }
}
