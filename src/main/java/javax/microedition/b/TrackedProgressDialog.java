/*
 * The same show/dismiss bookkeeping as the other tracked dialogs, applied to a ProgressDialog so
 * that progress popups also enter DialogTracker's list.
 */
package javax.microedition.b;

import android.app.ProgressDialog;
import android.content.Context;

import com.solsatra.android.wrapper.DialogTracker;

/**
 * A progress dialog that DialogTracker follows while it is shown.
 */
public class TrackedProgressDialog extends ProgressDialog {
    public Boolean keepsGameFocus = Boolean.FALSE;

    public TrackedProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        DialogTracker.addDialog(this);
    }

    @Override
    public void dismiss() {
        // Removal comes after super.dismiss, mirroring the order in show.
        super.dismiss();
        DialogTracker.removeDialog(this);
    }
}
