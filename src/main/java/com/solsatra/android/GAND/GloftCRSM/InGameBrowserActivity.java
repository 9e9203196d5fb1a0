package com.solsatra.android.GAND.GloftCRSM;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The in-game browser: fetches its config on a ConfigFetchThread and shows the page it names.
 */
public class InGameBrowserActivity extends Activity {
    static InGameBrowserActivity instance;

    /** The config's address, with LAST_ID standing for the last id shown (a setting). */
    static String urlTemplate = System.getProperty("ingamebrowser.config.url", "");

    private static String lastId = "0";

    /** How long a download may take, in milliseconds. */
    private int timeout = 10000;

    WebView webView;

    /** True while the config fetch runs. */
    boolean fetching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        webView = new WebView(this);
        setContentView(webView);
        fetching = true;
        new ConfigFetchThread().start();
    }

    static String getLastId() {
        return lastId;
    }

    /** The body of a GET to url, or null when it fails or takes longer than timeoutMillis. */
    static String downloadString(String url, int timeoutMillis) {
        HttpTask task = new HttpTask();
        task.start(url, null, 0);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (task.running && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return task.running || task.failed ? null : task.responseBody;
    }

    static int access$200(InGameBrowserActivity activity) {
        return activity.timeout;
    }

    /** Applies a config: the id it carries becomes the last id when fresh, and its page is shown. */
    static void access$100(JSONObject config, boolean fresh) {
        if (fresh) {
            lastId = config.optString("id", lastId);
        }
        final String page = config.optString("url", null);
        if (page != null) {
            instance.runOnUiThread(() -> instance.webView.loadUrl(page));
        }
    }

    /** Ends the fetch. */
    static void access$000(Object unused) {
        instance.fetching = false;
    }
}
