/*
 * Negative-button handler for the case where findPermissions(permissionList, 1) returned null. It
 * finishes GamePermission with result -1, which is Activity.RESULT_OK, so the caller sees success.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;

final class ResultOkClickListener implements DialogInterface.OnClickListener {
    private PermissionExplainRunnable explainRunnable;

    ResultOkClickListener(PermissionExplainRunnable permissionExplainRunnable) {
        this.explainRunnable = permissionExplainRunnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.explainRunnable.permissionActivity.setResult(-1);
        this.explainRunnable.permissionActivity.finish();
    }
}
