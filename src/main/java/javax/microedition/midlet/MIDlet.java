package javax.microedition.midlet;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application's activity. Its application properties are the manifest's meta-data.
 */
public abstract class MIDlet extends Activity {
    /** The package whose application properties a(...) reads: this application's. */
    public static String azz;

    /** Debug switches of the update launch. */
    public static boolean azU;
    public static boolean aAe;

    private static PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        azz = getPackageName();
        packageManager = getPackageManager();
    }

    /** The application property named key of the package, or null when it has none. */
    public static String a(String packageName, String key) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
