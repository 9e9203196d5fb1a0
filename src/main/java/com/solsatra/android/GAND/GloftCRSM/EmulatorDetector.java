/*
 * Decides whether the app runs on an emulator by trying a chain of tests until one fires. The
 * tests are: a desktop CPU vendor in /proc/cpuinfo paired with an ARM-style hardware name, generic
 * or SDK values in Build fields, emulator markers inside prop files, emulator-named files in a few
 * directories, and a Wi-Fi SSID naming one emulator. isEmulator() lazily builds a single instance
 * from DeviceInfo.getActivity() and runs check() on it. A positive result is kept in the instance,
 * so later calls return true at once, while a negative result reruns every test on each call.
 * Unreadable files, directories or Wi-Fi info count as no evidence.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import com.solsatra.android.wrapper.DeviceInfo;

public final class EmulatorDetector
{
    /**
     * Created on the first isEmulator() call and reused afterwards; its context is whichever
     * activity was current at that moment.
     */
    private static EmulatorDetector instance = null;
    private static boolean debug = false;
    private static int logLevel = 0;
    /**
     * Matched as substrings of the whole lowercased text of the cpuinfo map.
     */
    private final String[] cpuEmuFlag = {"intel", "amd"};
    /**
     * Matched as plain substrings of lowercased Build.HARDWARE, so each short entry also matches
     * any longer name that contains it.
     */
    private final String[] cpuAndroidFlag = {"qcom", "exynos", "universal", "hi", "mt"};
    private final String[] filePaths = {"/", "/system/user/idc/", "/system/lib/hw/"};
    /**
     * Markers shared by the prop-file test and the file-name test. They are all lowercase because
     * both tests compare against lowercased text.
     */
    private final String[] fileEmuCheck = {"android_x86", "bluestacks", ".nox", ".memu"};
    private final String[] filePropPaths = {"/selinux_version", "/default.prop"};
    private final Context context;
    /**
     * Once true it is never reset, so check() then skips every test.
     */
    private boolean isEmulator = false;

    // Logging is disabled.
    private void log(String message, int type)
    {
        return;
    }

    private EmulatorDetector(Context context)
    {
        this.context = context;
    }

    /**
     * Case-insensitive substring match over the entry names of one directory. If the path is
     * missing or cannot be listed, listFiles gives null, the loop throws, and the catch returns
     * false.
     */
    private boolean containsFileName(String filePath, String name)
    {
        boolean foundFileName = false;

        File[] list = null;
        try
        {
            File dir = new File(filePath);
            list = dir.listFiles();
            for (int i = 0; i < list.length; i++)
            {
                String str = list[i].getName();
                log("ALL_LOG FileName:" + str + " ContainsFilename = " + name, 2);
                if (str.toLowerCase().contains(name))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            return foundFileName;
        }
        return foundFileName;
    }

    /**
     * Reads the file line by line and returns true on the first lowercased line containing name; a
     * missing or unreadable file gives false.
     */
    private boolean fileContains(String path, String name)
    {
        FileReader fReader = null;
        BufferedReader bReader = null;
        try
        {
            fReader = new FileReader(path);
            bReader = new BufferedReader(fReader);
            String str = "";
            while ((str = bReader.readLine()) != null)
            {
                log("ALL_LOG" + path + " data --> " + str, 2);
                if (str.toLowerCase().contains(name))
                {
                    return true;
                }
            }
            bReader.close();
            fReader.close();
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            // Closing the FileReader frees the file on every way out, a found marker included.
            try
            {
                if (fReader != null)
                    fReader.close();
            }
            catch (Exception e)
            {
            }
        }
        return false;
    }

    public static boolean isEmulator()
    {
        // Throws when no activity is registered, before any instance is created.
        Activity context = DeviceInfo.getActivity();
        if (context == null)
        {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (instance == null)
        {
            instance = new EmulatorDetector(context);
        }
        return instance.check();
    }

    private boolean check()
    {
        // Each stage runs only while no earlier stage has found an emulator.
        if (!this.isEmulator)
        {
            this.isEmulator = checkCpuInfo();
            log("BASIC_LOG Check Proc " + this.isEmulator, 0);
        }
        if (!this.isEmulator)
        {
            // Any one substring in these lowercased Build fields is enough; for example, a
            // FINGERPRINT containing "generic" settles it.
            if ((Build.FINGERPRINT.toLowerCase().contains("generic")) || (Build.FINGERPRINT.toLowerCase().contains("unknown")) || (Build.MODEL.toLowerCase().contains("sdk")) || (Build.MODEL.toLowerCase().contains("emulator")) || (Build.BRAND.toLowerCase().contains("generic")) || (Build.DEVICE.toLowerCase().contains("generic")))
            {
                this.isEmulator = true;
            }
            log("BASIC_LOG Check Build Prop " + this.isEmulator, 0);
        }
        if (!this.isEmulator)
        {
            boolean result = false;

            // Tried in the order prop files, file system, Wi-Fi, and the first hit skips the rest.
            if (checkPropFiles())
            {
                log("ADVANCED_LOG You device is using Emulator buildprint", 1);
                result = true;
            } else if (checkFileSystem())
            {
                log("ADVANCED_LOG You device is using Emulator Filesystem", 1);
                result = true;
            } else if (checkWifiSsid("bluestacks"))
            {
                log("ADVANCED_LOG You device is using Emulator wifiSSID", 1);
                result = true;
            }
            else result = this.isEmulator;
            
            // isEmulator was false on entry to this block, so result is true only when one of the
            // three tests fired.
            if (result)
            {
                this.isEmulator = true;
            }
            log("BASIC_LOG Check Advanced " + this.isEmulator, 0);
        }
        return this.isEmulator;
    }

    // True when /proc/cpuinfo names a desktop CPU while the hardware name claims an ARM SoC.
    private boolean checkCpuInfo()
    {
        boolean isContainsEmuProc = false;
        boolean isContainAndroidProc = false;

        Map cpuinfo = readCpuInfo();
        String[] arrayOfString;
        int j;

        // HashMap.toString gives text like "{vendor_id=GenuineIntel, ...}", so its lowercased form
        // contains "intel" whether the match sits in a key or a value.
        String cpuInfoText = cpuinfo.toString();
        arrayOfString = this.cpuEmuFlag;
        j = arrayOfString.length;
        for (int i = 0; i < j; i++)
        {
            String flag = arrayOfString[i];
            if (cpuInfoText.toLowerCase().contains(flag))
            {
                log("ADVANCED_LOG isContainsEmuProc true", 1);
                isContainsEmuProc = true;
                break;
            }
        }
        arrayOfString = this.cpuAndroidFlag;
        j = arrayOfString.length;
        for (int i = 0; i < j; i++)
        {
            String flag = arrayOfString[i];
            if (Build.HARDWARE.toLowerCase().contains(flag))
            {
                log("ADVANCED_LOG isContainAndroidProc true", 1);
                isContainAndroidProc = true;
                break;
            }
        }
        // Both halves are needed. For example, cpuinfo naming GenuineIntel together with a
        // HARDWARE of "qcom" gives true, while Intel cpuinfo with a hardware name matching no ARM
        // flag gives false.
        if ((isContainsEmuProc) && (isContainAndroidProc))
        {
            return true;
        }
        return false;
    }

    /**
     * Parses /proc/cpuinfo into trimmed key/value pairs. For example, "model name\t: Foo" becomes
     * the key "model name" with the value "Foo". Lines without ": " are skipped, and a key
     * repeated in per-core blocks keeps its last value. On any failure it returns the pairs
     * gathered so far, which may be none.
     */
    private static Map readCpuInfo()
    {
        Map<String, String> result = new HashMap<String, String>();
        try
        {
            Scanner scanner = new Scanner(new File("/proc/cpuinfo"));
            while (scanner.hasNextLine())
            {
                String line = scanner.nextLine();
                String[] pairs = line.split(": ");
                if (pairs.length > 1)
                {
                    result.put(pairs[0].trim(), pairs[1].trim());
                }
            }
            scanner.close();
        }
        catch (Exception e)
        {
            Log.getStackTraceString(e);
        }
        return result;
    }

    /**
     * Tries each of the 4 markers against each of the 2 prop files, up to 8 file reads, and each
     * file is reopened for every marker.
     */
    private boolean checkPropFiles()
    {
        String[] arrayOfString = this.fileEmuCheck;
        for (int i = 0; i < arrayOfString.length; i++)
        {
            String check = arrayOfString[i];
            String[] arrayOfString1 = this.filePropPaths;
            for (int k = 0; k < arrayOfString1.length; k++)
            {
                String path = arrayOfString1[k];
                if (fileContains(path, check))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tries each of the 4 markers against each of the 3 directories, up to 12 directory listings.
     */
    private boolean checkFileSystem()
    {
        String[] arrayOfString = this.fileEmuCheck;
        for (int i = 0; i < arrayOfString.length; i++)
        {
            String check = arrayOfString[i];
            String[] arrayOfString1 = this.filePaths;
            for (int k = 0; k < arrayOfString1.length; k++)
            {
                String path = arrayOfString1[k];
                if (containsFileName(path, check))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any exception while getting the Wi-Fi service, connection info or SSID gives false. A quoted
     * SSID still matches, because contains() ignores the surrounding quotes.
     */
    private boolean checkWifiSsid(String check)
    {
        try
        {
            WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            log("ALL_LOG ssid --> " + ssid, 2);
            if (ssid.toLowerCase().contains(check))
            {
                return true;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return false;
    }
}
