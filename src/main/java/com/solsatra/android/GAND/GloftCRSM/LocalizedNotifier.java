/*
 * Holds download-dialog state and localized error texts in static fields shared across the
 * program. The constructor stores the activity, marks the dialog visible, applies the chosen
 * language, then posts the dialog to the UI thread and loads the error strings. finish later marks
 * the dialog hidden and posts the close and result runnables to the UI thread, in that order.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocalizedNotifier {
    /**
     * Shared by applyLocale and finish, so the constructor must run before either is called.
     */
    public static Activity activity;
    public static long lastUpdateTime;
    public static int totalSize;
    public static int progressPercent;
    public static boolean cancelled = false;
    public static String ioErrorText = null;

    public static String errorText = null;

    public static String networkErrorText = null;

    public static boolean ready = true;
    public static boolean failed = false;
    public static String languageCode = null;
    static String fallbackLanguage = null;
    String currentFileUrl = "";
    String filePath = "";
    DownloadingDialog dialog = null;

    LocalizedNotifier(Activity activity, boolean isPremiumMsisdn) {
        LocalizedNotifier.activity = activity;
        DialogState.dialogVisible = true;
        // The locale is applied before any getString call, so the strings read below come out in
        // languageCode's language.
        applyLocale();
        LocalizedNotifier.activity.runOnUiThread(new ShowDialogRunnable(this));
        String ioException = LocalizedNotifier.activity.getString(R.string.string_error_io_exception);
        ioErrorText = ioException.equals("") ? LocalizedNotifier.activity.getString(R.string.string_error_io_exception) : ioException;
        String exception = LocalizedNotifier.activity.getString(R.string.string_error_exception);
        errorText = exception.equals("") ? LocalizedNotifier.activity.getString(R.string.string_error_exception) : exception;
        String networkError = LocalizedNotifier.activity.getString(R.string.string_network_error);
        networkErrorText = networkError.equals("") ? LocalizedNotifier.activity.getString(R.string.string_network_error) : networkError;
        String downloading = LocalizedNotifier.activity.getString(R.string.string_downloading);
        if (downloading.equals("")) {
            LocalizedNotifier.activity.getString(R.string.string_downloading);
        }
        String downloadFinished = LocalizedNotifier.activity.getString(R.string.string_download_finish_dialog_successfull);
        if (downloadFinished.equals("")) {
            LocalizedNotifier.activity.getString(R.string.string_download_finish_dialog_successfull);
        }
        ready = true;
    }

    public static void applyLocale() {
        // With no languageCode set, nothing changes and the device locale stays in effect.
        if (languageCode != null) {
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Updates the base context's resources, and so changes every later resource lookup
            // through this activity. Passing null leaves the display metrics unchanged.
            activity.getBaseContext().getResources().updateConfiguration(config, null);
        }
    }

    /**
     * Both runnables go through runOnUiThread, so the dialog close is queued before the result
     * callback. The close runs only when a dialog exists, and the result is skipped when cancelled
     * is set.
     */
    public final void finish(ResultCallback callback) {
        DialogState.dialogVisible = false;
        if (activity != null && dialog != null) {
            activity.runOnUiThread(new CancelRunnable(this));
        }
        if (!cancelled) {
            activity.runOnUiThread(new ResultRunnable(this, callback));
        }
    }
}
