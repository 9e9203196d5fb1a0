package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    private String tag;

    BackKeyListener(PermissionExplainRunnable permissionExplainRunnable, String tag) {
        this.tag = tag;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 4 is the back key
        if (keyCode == 4) {
            DeviceInfo.showMessage(this.tag);
            return false;
        }
        return false;
    }
}
