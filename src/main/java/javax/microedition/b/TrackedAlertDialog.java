/*
 * Wraps AlertDialog so that DialogTracker's list follows what is on screen. Each show adds this
 * dialog and each dismiss removes it, both after the platform call has run.
 */
package javax.microedition.b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solsatra.android.wrapper.DialogTracker;

/**
 * An alert that DialogTracker follows while it is shown; button 2 is the negative one, button 3
 * the neutral one.
 */
public class TrackedAlertDialog extends AlertDialog {
    public Boolean keepsGameFocus = Boolean.FALSE;

    public TrackedAlertDialog(Context context) {
        super(context);
    }

    /**
     * Maps the older numbered-button calls onto the AlertDialog constants; a second call for the
     * same button replaces its text and listener.
     */
    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, text, listener);
    }

    @Override
    public void show() {
        super.show();
        // Added only after super.show returns, so a show that throws leaves the tracker unchanged.
        DialogTracker.addDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogTracker.removeDialog(this);
    }
}
