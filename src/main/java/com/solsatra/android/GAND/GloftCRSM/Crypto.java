/*
 * Encrypts tracking text as PREFIX followed by the Base64 of AES-CBC output, and decrypt accepts
 * only text that starts with PREFIX. Tracking limits live in statics, send intervals on a
 * singleton made at the first getInstance call. cipher is the shared key step, which GLLib's byte
 * encryption also uses with its own key.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the tracking files (AES with a key derived from a text key) and the tracking
 * limits.
 */
final class Crypto {
    static final String PREFIX = "JavaGLOTv3Encrypted";

    /** The project's tracking key. */
    static final String KEY = "GloftCRSM-tracking-v3";

    /** The shortest send interval, in milliseconds. */
    static int minSendInterval = 60000;

    static int maxEventsOfOneType = 100;

    private static Crypto instance;

    /**
     * Both intervals start at minSendInterval, 60000 ms, when the instance is made.
     */
    int sendInterval = minSendInterval;
    int activeSendInterval = minSendInterval;

    private Crypto() {
    }

    static Crypto getInstance() {
        if (instance == null) {
            instance = new Crypto();
        }
        return instance;
    }

    /**
     * The SHA-256 digest of the key's UTF-8 bytes gives both parts, bytes 0 to 15 the AES-128 key
     * and bytes 16 to 31 the IV, so one key string always gives the same cipher setup.
     */
    static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher;
    }

    static String encrypt(String text, String key) {
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return PREFIX + Base64.getEncoder().encodeToString(sealed);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes encrypt's text back; anything else throws IllegalArgumentException. */
    static String decrypt(String text, String key) {
        // Bad Base64 throws IllegalArgumentException from the decoder; a cipher failure such as
        // bad padding is rewrapped as one.
        if (!text.startsWith(PREFIX)) {
            throw new IllegalArgumentException("not encrypted text");
        }
        try {
            byte[] sealed = Base64.getDecoder().decode(text.substring(PREFIX.length()));
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(sealed), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Reports a tracking error. */
    void report(int code, String message, String detail) {
        // report(3, "x", "y") logs "[3] x y" at error level through FileStore.
        FileStore.logError("[" + code + "] " + message + " " + detail);
    }
}
