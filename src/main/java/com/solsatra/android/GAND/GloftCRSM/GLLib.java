package com.solsatra.android.GAND.GloftCRSM;

import android.util.Log;

/**
 * The game's shared library: URL parsing, hooks and the clock offsets.
 */
public final class GLLib {
    private static final String TAG = "GLLib";

    /** Added to and taken from the elapsed-time clock when timing requests. */
    public static long timeOffset;
    public static long pausedTime;

    private GLLib() {
    }

    /** The error hook: logs where an error was met. */
    public static void reportError() {
        Log.w(TAG, "error reported", new Throwable());
    }

    static void onConnectionCreated() {
        Log.d(TAG, "connection created");
    }

    static void onConnectionError() {
        Log.d(TAG, "connection error");
    }

    private static int hostStart(String url) {
        int scheme = url.indexOf("://");
        return scheme < 0 ? 0 : scheme + 3;
    }

    /** The end of the host and port: the first '/' or '?' after the host, or the end. */
    private static int authorityEnd(String url) {
        int start = hostStart(url);
        int end = start;
        while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
            end++;
        }
        return end;
    }

    public static String getUrlProtocol(String url) {
        int scheme = url.indexOf("://");
        return scheme < 0 ? "http" : url.substring(0, scheme);
    }

    public static String getUrlHost(String url) {
        String authority = url.substring(hostStart(url), authorityEnd(url));
        int colon = authority.indexOf(':');
        return colon < 0 ? authority : authority.substring(0, colon);
    }

    /** The port the URL names, or null when it names none. */
    public static String getUrlPort(String url) {
        String authority = url.substring(hostStart(url), authorityEnd(url));
        int colon = authority.indexOf(':');
        return colon < 0 ? null : authority.substring(colon + 1);
    }

    /** The path and query, "/" when the URL has no path. */
    public static String getUrlResource(String url) {
        String resource = url.substring(authorityEnd(url));
        return resource.startsWith("/") ? resource : "/" + resource;
    }
}
