package com.solsatra.android.GAND.GloftCRSM;

import android.util.Log;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Named files in the app's private files directory, and the tracking log.
 */
final class FileStore {
    private static final String TAG = "FileStore";

    private FileStore() {
    }

    private static File file(String name) {
        return new File(DeviceInfo.getContext().getFilesDir(), name);
    }

    /** The file's bytes, or null when it cannot be read. */
    static byte[] read(String name) {
        try (InputStream in = DeviceInfo.getContext().openFileInput(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    static boolean write(String name, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            logException(e);
            return false;
        }
    }

    static boolean delete(String name) {
        return file(name).delete();
    }

    static boolean exists(String name) {
        return file(name).exists();
    }

    /** UTF-8 text from offset to the end. */
    static String decode(byte[] data, int offset) {
        return new String(data, offset, data.length - offset, StandardCharsets.UTF_8);
    }

    /** Whether the text holds a control character other than tab, line feed and carriage return. */
    static boolean containsControlChars(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r') {
                return true;
            }
        }
        return false;
    }

    static void logError(String message) {
        Log.e(TAG, message);
    }

    static void logInfo(String message) {
        Log.i(TAG, message);
    }

    static void logDebug(String message) {
        Log.d(TAG, message);
    }

    static void logException(Exception e) {
        Log.e(TAG, "exception", e);
    }
}
