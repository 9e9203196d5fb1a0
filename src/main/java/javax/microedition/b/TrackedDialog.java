package javax.microedition.b;

import android.app.Dialog;
import android.content.Context;

import com.solsatra.android.wrapper.DialogTracker;

/**
 * A dialog that DialogTracker follows while it is shown; keepsGameFocus set keeps the game's focus.
 */
public class TrackedDialog extends Dialog {
    public Boolean keepsGameFocus = Boolean.FALSE;

    public TrackedDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        DialogTracker.addDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogTracker.removeDialog(this);
    }
}
