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
        // 4 is the back key; the message shows once a press, on its down event.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            DeviceInfo.showMessage(this.tag);
            return false;
        }
        return false;
    }
}
