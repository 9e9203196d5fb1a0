/*
 * Positive-button handler for the permission explanation dialog. It asks the owning GamePermission
 * to request the explained permissions again, with request code 0.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;

/**
 * Handles the positive button by passing the same permissions array and request code 0 to
 * GamePermission.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
    private PermissionExplainRunnable explainRunnable;

    PositiveClickListener(PermissionExplainRunnable permissionExplainRunnable) {
        this.explainRunnable = permissionExplainRunnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.explainRunnable.permissionActivity.requestPermissions(this.explainRunnable.permissions, 0);
    }
}
