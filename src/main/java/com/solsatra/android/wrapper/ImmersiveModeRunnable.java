package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

final class ImmersiveModeRunnable implements Runnable {
    final Activity activity;

    ImmersiveModeRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean debugEnabled = GameConfig.debugEnabled;
        if (Build.VERSION.SDK_INT < 19) {
            this.activity.getWindow().getDecorView().setSystemUiVisibility(0);
            this.activity.getWindow().getDecorView().setSystemUiVisibility(1);
            SystemUiHelper.registerLowProfileListener(this.activity);
        } else {
            SystemUiHelper.hideSystemBars(this.activity);
            SystemUiHelper.registerLowProfileListener(this.activity);
            new Handler().postDelayed(new DelayedImmersiveRunnable(this), 3000L);
        }
    }
}
