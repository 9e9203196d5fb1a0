package javax.microedition.b;

import android.app.Dialog;
import android.content.Context;

import com.solsatra.android.wrapper.DialogTracker;

/**
 * A dialog that DialogTracker follows while it is shown; awV set keeps the game's focus.
 */
public class m extends Dialog {
    public Boolean awV = Boolean.FALSE;

    public m(Context context) {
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
