/*
 * Applies hidden or dimmed system UI to one activity and is posted to its UI thread. Below KitKat
 * the bars are only dimmed to low profile. From KitKat on they are hidden, and
 * DelayedImmersiveRunnable runs three seconds later. Both paths attach the shared visibility
 * listener.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

final class ImmersiveModeRunnable implements Runnable {
    final Activity activity;

    ImmersiveModeRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Resetting to visible first means the low-profile flag is the only flag left set
            // afterwards.
            this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            SystemUiHelper.registerLowProfileListener(this.activity);
        } else {
            SystemUiHelper.hideSystemBars(this.activity);
            SystemUiHelper.registerLowProfileListener(this.activity);
            // new Handler() binds to the calling thread's looper, which is the UI thread when this
            // runs through runOnUiThread.
            new Handler().postDelayed(new DelayedImmersiveRunnable(this), 3000L);
        }
    }
}
