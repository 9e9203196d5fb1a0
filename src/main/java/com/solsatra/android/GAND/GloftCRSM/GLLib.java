package com.solsatra.android.GAND.GloftCRSM;

import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The game's shared library: URL parsing, hooks and the clock offsets.
 */
public final class GLLib {
    private static final String TAG = "GLLib";

    /** Added to and taken from the elapsed-time clock when timing requests. */
    public static long timeOffset;
    public static long pausedTime;

    /** The key encrypt and decrypt use when they are given none. */
    private static final String DEFAULT_KEY = "GloftCRSM-profile-v1";

    private GLLib() {
    }

    /** Text encoding of bytes (Base64). */
    static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Takes encode's text back; bad text throws IOException. */
    static byte[] decode(String text) throws IOException {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    /** AES with the key, or with the project's key when it is null. The cipher always pads: padded is kept for the callers' form. */
    static byte[] encrypt(byte[] data, String key, boolean padded) {
        try {
            return Crypto.cipher(Cipher.ENCRYPT_MODE, key == null ? DEFAULT_KEY : key).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] decrypt(byte[] data, String key, boolean padded) throws IOException {
        try {
            return Crypto.cipher(Cipher.DECRYPT_MODE, key == null ? DEFAULT_KEY : key).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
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

    /** Angles: 4096 per turn, as FixedMath's. angleBase is that unit. */
    static final int angle90 = 1024;
    static final int angle180 = 2048;
    static final int angle360 = 4096;
    static final int angleBase = angle360;
    private static final java.util.Random random = new java.util.Random();

    /** A random int in [lo, hi); lo when the range is empty. */
    static int randomRange(int lo, int hi) {
        return hi <= lo ? lo : lo + random.nextInt(hi - lo);
    }

    /** A debug hook around fixed-point steps; nothing to check in a release build. */
    static void checkFixedPoint() {
    }

    /** a / b in 12-bit fixed point. */
    static int fixedDiv(int a, int b) {
        return (int) (((long) a << 12) / b);
    }

    /** a modulo period, in [0, period). */
    static int fixedMod(int a, int period) {
        int m = a % period;
        return m < 0 ? m + period : m;
    }

    /** The cosine of an angle (4096 per turn), scaled by 4096. */
    static int cos(int angle) {
        return (int) Math.round(Math.cos(angle * Math.PI / angle180) * 4096);
    }

    /** The length of (x, y), in the units of x and y. */
    static int vectorLength(int x, int y) {
        return (int) Math.sqrt((double) x * x + (double) y * y);
    }

    /** The octagonal approximation of the length of (dx, dy): the larger part plus percent of the smaller. */
    static int approxDistance(int dx, int dy, int percent) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        return Math.max(ax, ay) + Math.min(ax, ay) * percent / 100;
    }
}
