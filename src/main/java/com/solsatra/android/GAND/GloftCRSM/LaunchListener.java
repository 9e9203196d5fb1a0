package com.solsatra.android.GAND.GloftCRSM;

import android.view.View;

/**
 * The message screen's button: runs the update launch.
 */
final class LaunchListener implements View.OnClickListener {
    final ActivityMessage activity;

    LaunchListener(ActivityMessage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new LaunchTask(this).run();
    }
}
