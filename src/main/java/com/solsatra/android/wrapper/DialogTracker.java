package com.solsatra.android.wrapper;

import android.app.Dialog;

import java.util.ArrayList;

public final class DialogTracker {
    public static boolean dialogInterrupt;
    private static Dialog currentDialog;
    private static ArrayList dialogs = new ArrayList();

    public static boolean applyInterrupt(boolean z) {
        if (dialogInterrupt) {
            new StringBuilder("Dialog interrupt: ").append(dialogInterrupt);
            return true;
        }
        return z;
    }

    public static void addDialog(Dialog dialog) {
        dialogs.add(dialog);
        refreshInterrupt();
    }

    public static void setDialogFlag(Dialog dialog, Boolean bool) {
        Dialog dialog2 = (Dialog) dialogs.get(dialogs.indexOf(dialog));
        if (dialog2 instanceof javax.microedition.b.m) {
            ((javax.microedition.b.m) dialog2).awV = bool;
        }
        if (dialog2 instanceof javax.microedition.b.ak) {
            ((javax.microedition.b.ak) dialog2).awV = bool;
        }
        if (dialog2 instanceof javax.microedition.b.a) {
            ((javax.microedition.b.a) dialog2).awV = bool;
        }
        currentDialog = dialog;
        refreshInterrupt();
    }

    public static void removeDialog(Dialog dialog) {
        dialogs.remove(dialog);
        refreshInterrupt();
        if (dialogs.size() > 0) {
            currentDialog = (Dialog) dialogs.get(dialogs.size() - 1);
        } else {
            currentDialog = null;
        }
    }

    public static void updateDialogFlag(Dialog dialog, Boolean bool) {
        int indexOf = dialogs.indexOf(dialog);
        if (indexOf >= 0) {
            Dialog dialog2 = (Dialog) dialogs.get(indexOf);
            if (dialog2 instanceof javax.microedition.b.m) {
                ((javax.microedition.b.m) dialog2).awV = bool;
            }
            if (dialog2 instanceof javax.microedition.b.ak) {
                ((javax.microedition.b.ak) dialog2).awV = bool;
            }
            if (dialog2 instanceof javax.microedition.b.a) {
                ((javax.microedition.b.a) dialog2).awV = bool;
            }
        }
        refreshInterrupt();
    }

    public static boolean isCurrentDialog(Dialog dialog) {
        if (currentDialog != null && currentDialog.equals(dialog)) {
            new StringBuilder("is Current Dialog ").append(dialog);
            return true;
        }
        return false;
    }

    // The interrupt flag is set while any tracked dialog has its flag set.
    private static void refreshInterrupt() {
        dialogInterrupt = false;
        for (int i = 0; i < dialogs.size(); i++) {
            Dialog dialog = (Dialog) dialogs.get(i);
            if (dialog instanceof javax.microedition.b.m) {
                dialogInterrupt |= ((javax.microedition.b.m) dialog).awV;
            }
            if (dialog instanceof javax.microedition.b.ak) {
                dialogInterrupt |= ((javax.microedition.b.ak) dialog).awV;
            }
            if (dialog instanceof javax.microedition.b.a) {
                dialogInterrupt = ((javax.microedition.b.a) dialog).awV | dialogInterrupt;
            }
        }
    }
}
