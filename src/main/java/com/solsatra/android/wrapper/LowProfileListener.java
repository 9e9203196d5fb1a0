/*
 * A visibility callback that holds one activity and reapplies immersive mode to it through
 * SystemUiHelper.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.view.View;

/**
 * When the system bars come back, hides them again.
 */
final class LowProfileListener implements View.OnSystemUiVisibilityChangeListener {
    final Activity activity;

    LowProfileListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // A cleared fullscreen bit means the bars are showing again; a set bit needs no action.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            SystemUiHelper.applyImmersiveMode(this.activity);
        }
    }
}
