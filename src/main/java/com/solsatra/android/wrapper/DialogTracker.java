/*
 * Keeps a static list of open dialogs and derives dialogInterrupt from it: the flag is true while
 * at least one listed dialog of the three tracked types has keepsGameFocus set. addDialog,
 * setDialogFlag, updateDialogFlag and removeDialog each recompute the flag after changing the list
 * or a flag. applyInterrupt then reports focus as held whenever the flag is set. currentDialog
 * follows the dialog last passed to setDialogFlag, or after a removal the last dialog still
 * listed.
 */
package com.solsatra.android.wrapper;

import android.app.Dialog;

import java.util.ArrayList;

public final class DialogTracker {
    public static boolean dialogInterrupt;
    private static Dialog currentDialog;
    private static ArrayList<Dialog> dialogs = new ArrayList<>();

    /**
     * While the interrupt flag is set this returns true whatever hasFocus is, so
     * applyInterrupt(false) gives true while a focus-keeping dialog is open; otherwise hasFocus
     * passes through unchanged.
     */
    public static boolean applyInterrupt(boolean hasFocus) {
        if (dialogInterrupt) {
            new StringBuilder("Dialog interrupt: ").append(dialogInterrupt);
            return true;
        }
        return hasFocus;
    }

    public static void addDialog(Dialog dialog) {
        dialogs.add(dialog);
        refreshInterrupt();
    }

    /**
     * The dialog must already have been added: for an unlisted dialog indexOf gives -1 and get(-1)
     * throws IndexOutOfBoundsException. It also becomes the current dialog.
     */
    public static void setDialogFlag(Dialog dialog, Boolean keepsGameFocus) {
        Dialog tracked = dialogs.get(dialogs.indexOf(dialog));
        if (tracked instanceof javax.microedition.b.TrackedDialog) {
            ((javax.microedition.b.TrackedDialog) tracked).keepsGameFocus = keepsGameFocus;
        }
        if (tracked instanceof javax.microedition.b.TrackedProgressDialog) {
            ((javax.microedition.b.TrackedProgressDialog) tracked).keepsGameFocus = keepsGameFocus;
        }
        if (tracked instanceof javax.microedition.b.TrackedAlertDialog) {
            ((javax.microedition.b.TrackedAlertDialog) tracked).keepsGameFocus = keepsGameFocus;
        }
        currentDialog = dialog;
        refreshInterrupt();
    }

    /**
     * Because addDialog appends, the new current dialog is the most recently added one still open.
     * Removing a dialog that is not listed leaves the list as it was but still reassigns
     * currentDialog.
     */
    public static void removeDialog(Dialog dialog) {
        dialogs.remove(dialog);
        refreshInterrupt();
        if (dialogs.size() > 0) {
            currentDialog = dialogs.get(dialogs.size() - 1);
        } else {
            currentDialog = null;
        }
    }

    /**
     * Unlike setDialogFlag, an unlisted dialog is skipped rather than throwing, and currentDialog
     * is left untouched.
     */
    public static void updateDialogFlag(Dialog dialog, Boolean keepsGameFocus) {
        int indexOf = dialogs.indexOf(dialog);
        if (indexOf >= 0) {
            Dialog tracked = dialogs.get(indexOf);
            if (tracked instanceof javax.microedition.b.TrackedDialog) {
                ((javax.microedition.b.TrackedDialog) tracked).keepsGameFocus = keepsGameFocus;
            }
            if (tracked instanceof javax.microedition.b.TrackedProgressDialog) {
                ((javax.microedition.b.TrackedProgressDialog) tracked).keepsGameFocus = keepsGameFocus;
            }
            if (tracked instanceof javax.microedition.b.TrackedAlertDialog) {
                ((javax.microedition.b.TrackedAlertDialog) tracked).keepsGameFocus = keepsGameFocus;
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
        // Reset before OR-ing so that clearing the last set flag turns the interrupt off. For
        // example, with two dialogs flagged true and false the result is true, and after the true
        // one is removed it becomes false.
        dialogInterrupt = false;
        for (int i = 0; i < dialogs.size(); i++) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof javax.microedition.b.TrackedDialog) {
                dialogInterrupt |= ((javax.microedition.b.TrackedDialog) dialog).keepsGameFocus;
            }
            if (dialog instanceof javax.microedition.b.TrackedProgressDialog) {
                dialogInterrupt |= ((javax.microedition.b.TrackedProgressDialog) dialog).keepsGameFocus;
            }
            if (dialog instanceof javax.microedition.b.TrackedAlertDialog) {
                dialogInterrupt = ((javax.microedition.b.TrackedAlertDialog) dialog).keepsGameFocus | dialogInterrupt;
            }
        }
    }
}
