/*
 * Builds and shows the dialog that explains why permissions are needed. All its text comes from
 * GamePermission.stringIds for the current languageIndex. The positive button requests the same
 * permissions again. The negative button finishes the activity with result -1 or -2, depending on
 * whether findPermissions(permissionList, 1) returns null. The dialog cannot be dismissed by
 * cancelling. Back-key presses go to BackKeyListener along with a message string.
 */
package com.solsatra.android.wrapper;

import android.app.AlertDialog;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftCRSM.R;

final class PermissionExplainRunnable implements Runnable {
    final GamePermission permissionActivity;
    final String[] permissions;

    PermissionExplainRunnable(GamePermission gamePermission, String[] permissions) {
        this.permissionActivity = gamePermission;
        this.permissions = permissions;
    }

    @Override
    public final void run() {
        String explainMessage = "";
        new StringBuilder("Show explain dialog with language:").append(GamePermission.languageNames[GamePermission.languageIndex]);
        // With singleExplanation set, one combined text (index 37) replaces all the per-permission
        // texts.
        if (DeviceInfo.singleExplanation) {
            explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][37]);
        } else {
            // Each entry adds its text if it is recognised and always adds a blank line after it,
            // so an unknown permission adds only "\n\n". For example, READ_PHONE_STATE and CAMERA
            // give text 18, "\n\n", text 34, "\n\n".
            int i = 0;
            while (i < this.permissions.length) {
                if (this.permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                    explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][18]);
                }
                if (this.permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][19]);
                }
                if (this.permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION")) {
                    explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][20]);
                }
                if (this.permissions[i].equals("android.permission.SEND_SMS")) {
                    explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][21]);
                }
                if (this.permissions[i].equals("android.permission.GET_ACCOUNTS")) {
                    explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][22]);
                }
                if (this.permissions[i].equals("android.permission.CAMERA")) {
                    explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][34]);
                }
                if (this.permissions[i].equals("android.permission.POST_NOTIFICATIONS")) {
                    explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][47]);
                }
                explainMessage = explainMessage + "\n\n";
                i++;
            }
        }
        TextView gameName = new TextView(GamePermission.context);
        // -7829368 is 0xFF888888, opaque grey. Gravity 17 is CENTER, and text colour -1 is white.
        gameName.setBackgroundColor(-7829368);
        gameName.setPadding(10, 10, 10, 10);
        gameName.setGravity(17);
        gameName.setTextColor(-1);
        gameName.setTextSize(20.0f);
        // The closing text (index 23) is added in both branches, after the permission list or
        // after the combined explanation.
        explainMessage = explainMessage + GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][23]);
        // This string is what BackKeyListener passes to DeviceInfo.showMessage when the back key
        // is pressed down.
        String tag = GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][24]);
        AlertDialog.Builder builder = new AlertDialog.Builder(GamePermission.context);
        builder.setPositiveButton(GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][3]), new PositiveClickListener(this));
        // The title and the negative listener are chosen together. A null result gives title 30
        // and a result of -1 on exit; anything else gives title 4 and a result of -2.
        if (this.permissionActivity.findPermissions(GamePermission.permissionList, 1) == null) {
            gameName.setText(GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][30]));
            builder.setNegativeButton(GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][1]), new ResultOkClickListener(this));
        } else {
            gameName.setText(GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][4]));
            builder.setNegativeButton(GamePermission.context.getString(GamePermission.stringIds[GamePermission.languageIndex][1]), new ResultCancelClickListener(this));
        }
        // Context.getDrawable(int) exists only from API 21.
        builder.setIcon(GamePermission.context.getDrawable(R.drawable.ic_launcher));
        builder.setCustomTitle(gameName);
        builder.setMessage(explainMessage);
        AlertDialog alert = builder.create();
        // Since the dialog cannot be cancelled, only its two buttons close it. Back presses still
        // reach the key listener set below.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.setOnKeyListener(new BackKeyListener(this, tag));
        alert.show();
    }
}
