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
}
