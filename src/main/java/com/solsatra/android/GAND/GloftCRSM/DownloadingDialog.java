/*
 * A progress dialog showing a title, a progress bar and progress text. It records whether it is
 * showing in AppState.dialogShowing and guards the back key with a yes/no confirmation alert. A
 * back press opens that alert once and sets exitPending. The alert's listeners
 * (ExitConfirmListener, CancelConfirmListener, DialogCancelListener, DialogKeyListener) clear
 * exitPending and then either dismiss this dialog or leave it open. The static fields exitPending,
 * backPressed, lastBackTime and backDelay are shared with those listeners. Home, back and focus
 * changes also write LocalizedNotifier.failed.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.wrapper.DeviceInfo;

public final class DownloadingDialog extends javax.microedition.b.TrackedDialog
{
    /**
     * Static, so the showTitle value of the most recently constructed dialog decides whether a
     * later onCreate sets the title.
     */
    private static boolean showTitle = false;
    /**
     * Set while the confirmation alert is up, so a second back press does not stack another alert.
     */
    public static boolean exitPending = false;
    /**
     * DialogKeyListener reads backPressed and lastBackTime to skip the back event that opened the
     * alert; backDelay is the minimum gap in milliseconds.
     */
    public static boolean backPressed = false;
    public static long lastBackTime = 0L;
    public static long backDelay = 1000L;
    private Activity activity = null;

    ProgressBar progressBar = null;
    private TextView titleView = null;
    TextView progressText = null;
    int progressValue = 0;

    /**
     * Set to this in onCreate; ExitConfirmListener dismisses the dialog through it and then sets
     * it to null.
     */
    DownloadingDialog self = null;

    public DownloadingDialog(Activity Activ, boolean show_title)
    {
        super(Activ);
        this.activity = Activ;
        showTitle = show_title;
    }

    public final void show()
    {
        super.show();
        // Set after super.show() returns; dismiss and cancel clear it the same way, after their
        // super call.
        AppState.dialogShowing = true;
    }

    public final void dismiss()
    {
        super.dismiss();
        AppState.dialogShowing = false;
    }

    public final void cancel()
    {
        super.cancel();
        AppState.dialogShowing = false;
    }

    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.self = this;

        // requestWindowFeature has to run before setContentView, which comes next.
        requestWindowFeature(1);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.layout_downloading_dialog);

        findViewById(R.id.dowloading_icon_loading);
        findViewById(R.id.dowloading_splash_loading);
        this.titleView = ((TextView)findViewById(R.id.tv_downloading_title));
        this.titleView.setSelected(true);
        findViewById(R.id.tv_downloading_text);
        this.progressBar = ((ProgressBar)findViewById(R.id.probar_downloading_dialog_progressbar));
        this.progressText = ((TextView)findViewById(R.id.tv_downloading_dialog_progresstext));
        if (showTitle)
        {
            String mytitle = this.activity.getResources().getString(R.string.MIDlet_Name);
            float scaleFactor = Settings.scaleFactor;
            // Html.fromHtml renders the app name taken from resources in bold.
            this.titleView.setText(Html.fromHtml("<b>" + mytitle + "</b>"));
        }
    }

    /**
     * Home and back return false, every other key returns true, and super.onKeyDown is never
     * called.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isCallingSuper = true;

        new StringBuilder("***** onKeyDown(), keyCode: ").append(keyCode).append(", event: ").append(event);

        // Home sets failed and returns false, and it opens no alert.
        if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            LocalizedNotifier.failed = true;
            isCallingSuper = false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Toggled first, then forced to true below when the alert opens. If an alert is
            // already pending, this toggle is the only change to failed.
            LocalizedNotifier.failed = !LocalizedNotifier.failed;

            backPressed = true;
            if (!exitPending)
            {
                // Recorded so that DialogKeyListener ignores back events on the alert that arrive
                // within backDelay ms of this press.
                lastBackTime = System.currentTimeMillis();
                LocalizedNotifier.failed = true;
                exitPending = true;

                javax.microedition.b.TrackedAlertDialog alert = new javax.microedition.b.TrackedAlertDialog(this.activity);
                int customMenuResId = 0;
                // App states 2, 3 and 5 get the exit wording; every other state gets the cancel
                // wording.
                if ((AppState.getState() == 2) || (AppState.getState() == 5) || (AppState.getState() == 3))
                {
                    customMenuResId = R.string.string_confirmation_exit;
                } else
                {
                    customMenuResId = R.string.string_confirmation_cancel;
                }
                TextView customTitle = new TextView(this.activity);
                customTitle.setText(this.activity.getResources().getString(customMenuResId));
                customTitle.setGravity(Gravity.CENTER);
                alert.setCustomTitle(customTitle);

                alert.setOnKeyListener(new DialogKeyListener(this));

                // Not cancelable, so the back key does not close the alert by itself.
                // DialogKeyListener decides and calls cancel(), which then runs
                // DialogCancelListener.
                alert.setCancelable(false);
                alert.setOnCancelListener(new DialogCancelListener(this));

                // Yes ends with an exit requested and this dialog dismissed; No toggles failed and
                // leaves this dialog open.
                alert.setButton3(this.activity.getResources().getString(R.string.string_COMMAND_YES), new ExitConfirmListener(this));

                alert.setButton2(this.activity.getResources().getString(R.string.string_COMMAND_NO), new CancelConfirmListener(this));

                alert.show();
            }
            isCallingSuper = false;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            AudioManager audioManager = (AudioManager)DeviceInfo.getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            AudioManager audioManager = (AudioManager)DeviceInfo.getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
        return isCallingSuper;
    }

    public final void onWindowFocusChanged(boolean hasFocus)
    {
        new StringBuilder().append("onWindowFocusChanged hasFocus ===").append(hasFocus);
        // Losing focus sets failed and regaining focus clears it; applyLocale runs only after that
        // and after the super call.
        LocalizedNotifier.failed = !hasFocus;
        super.onWindowFocusChanged(hasFocus);

        LocalizedNotifier.applyLocale();
    }
}
