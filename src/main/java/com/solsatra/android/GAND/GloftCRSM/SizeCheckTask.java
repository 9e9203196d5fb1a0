/*
 * Compares the size of the APK entry named by msg.suffixBytes with a stored value, which is read
 * through MIDlet.a and XORed with msg.magicBytes. On a mismatch it calls handleSizeMismatch and
 * shows the offline ban message. When msg is not loaded, it also sets the tz_param property to yes
 * for the package.
 */
package com.solsatra.android.GAND.GloftCRSM;

import com.solsatra.android.wrapper.ApkUtils;
import com.solsatra.android.wrapper.DeviceInfo;
import javax.microedition.midlet.MIDlet;

public final class SizeCheckTask implements Runnable {

    private OfflineBanMessage msg;

    public SizeCheckTask(OfflineBanMessage msg2) {
        this.msg = msg2;
    }

    @Override
    public final void run() {
        long readVal;
        String revisionStr = MIDlet.a(MIDlet.azz, new String(this.msg.revisionBytes));
        // A missing or non-numeric stored value becomes 0, so the check then passes only for an
        // entry whose reported size is 0.
        if (revisionStr == null) {
            readVal = 0;
        } else {
            try {
                readVal = Long.parseLong(revisionStr);
                readVal ^= (long) OfflineBanMessage.bytesToInt(this.msg.magicBytes);
            } catch (NumberFormatException e) {
                readVal = 0;
            }
        }
        String apkSuffix2 = new String(this.msg.suffixBytes);
        long cSize = ApkUtils.getInstance().getEntrySize(apkSuffix2);
        new StringBuilder("classesSize: ").append(cSize);
        new StringBuilder("classesSizeSaved: ").append(readVal);
        if (cSize != readVal) {
            OfflineBanMessage.handleSizeMismatch(this.msg, true);
            OfflineBanMessage.showOfflineBanMessage();
        }
        if (!this.msg.loaded) {
            DeviceInfo.setProperty("tz_param", "yes", DeviceInfo.getContext().getPackageName());
        }
    }
}
