package com.solsatra.android.wrapper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the installed package's own file.
 */
public final class ApkUtils {
    private static ApkUtils instance;

    private ApkUtils() {
    }

    public static ApkUtils getInstance() {
        if (instance == null) {
            instance = new ApkUtils();
        }
        return instance;
    }

    /** The size of the first entry whose name ends with suffix, or -1 when there is none. */
    public long getEntrySize(String suffix) {
        String path = DeviceInfo.getContext().getApplicationInfo().sourceDir;
        if (path == null) {
            return -1;
        }
        try (ZipFile apk = new ZipFile(path)) {
            for (Enumeration<? extends ZipEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().endsWith(suffix)) {
                    return entry.getSize();
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return -1;
    }
}
