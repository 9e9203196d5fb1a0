/*
 * Holds static state shared by the wrapper: the activity that the start passes to setActivity, the
 * last GL strings and the debug switches. Every context, resource, preference and toast method
 * here goes through that activity. It also maps the device locale to the game's language codes and
 * their table indexes. setActivity must run before any of the activity-based methods, since they
 * read the static field directly.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

/**
 * The activity the start sets, the device's language, and values kept per package.
 */
public final class DeviceInfo {
    /**
     * Read by the sound players before they build extra debug text.
     */
    public static boolean DEBUG = false;

    /** When set, the permission dialog shows one explanation for all permissions. */
    public static boolean singleExplanation = false;

    /** The game's language codes, in the order of its per-language tables. */
    static final String[] LANGUAGES = {"en", "de", "fr", "it", "sp", "br", "pt", "jp", "cn", "kr", "ru", "tr",
            "pl", "en_gb", "en_us", "th", "vi", "ar", "id", "zt", "sc", "tc", "es_latam"};

    /**
     * Null until setActivity runs, so getResources and the preference and toast methods throw a
     * NullPointerException before that call.
     */
    private static Activity activity;

    /** The GL strings of the last surface. */
    public static String glRenderer;
    public static String glVendor;
    public static String glVersion;
    public static String glExtensions;

    private DeviceInfo() {
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static Context getContext() {
        return activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Resources getResources() {
        return activity.getResources();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** The device's language as the game's language code. */
    public static String getGameLanguage() {
        // Maps the platform's codes to the game's: for example ja gives jp and es gives sp, while
        // pt gives br only when the country is BR and otherwise stays pt.
        String deviceLanguage = getLanguage();
        String convertedLanguage;
        if (deviceLanguage.equalsIgnoreCase("ja"))
            convertedLanguage = "jp";
        else if (deviceLanguage.equalsIgnoreCase("ch"))
            convertedLanguage = "zh";
        else if (deviceLanguage.equalsIgnoreCase("in"))
            convertedLanguage = "id";
        else if (deviceLanguage.equalsIgnoreCase("es"))
            convertedLanguage = "sp";
        else if (deviceLanguage.equalsIgnoreCase("ko"))
            convertedLanguage = "kr";
        else if (deviceLanguage.equalsIgnoreCase("ec"))
            convertedLanguage = "es_latam";
        else if ((deviceLanguage.equalsIgnoreCase("pt")) && (DeviceInfo.getCountry().equalsIgnoreCase("br")))
            convertedLanguage = "br";
        else
            convertedLanguage = deviceLanguage;

        // Chinese, including the ch alias, becomes sc unless the country is TW, where zh is kept.
        if ((convertedLanguage.equalsIgnoreCase("zh")) && (!DeviceInfo.getCountry().equalsIgnoreCase("tw")))
            convertedLanguage = "sc";
        return convertedLanguage;
    }

    /** The index of a game language code, or -1 for an unknown code. */
    public static int getLanguageIndex(String code) {
        // The match ignores case, so SP finds sp at index 4.
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }

    public static String getPreference(String key, String defaultValue, String packageName) {
        // Each package name is its own private preferences file, and the default comes back when
        // the key is unset.
        return activity.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setProperty(String key, String value, String packageName) {
        // apply saves in the background, so the call returns before the write reaches storage.
        activity.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void showMessage(final String text) {
        // Posted to the UI thread, so callers on other threads can show the toast.
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }

    public static void logGlInfo(String renderer, String vendor, String version, String extensions) {
        glRenderer = renderer;
        glVendor = vendor;
        glVersion = version;
        glExtensions = extensions;
        // Only renderer, vendor and version are logged; the extensions are only stored.
        Log.i("DeviceInfo", "GL " + renderer + " / " + vendor + " / " + version);
    }
}
