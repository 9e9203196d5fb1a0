/*
 * Checks the services helper classes under Robolectric: the availability status as a services
 * package of different versions is installed through the shadow package manager, parcel round
 * trips and malformed input for ConnectionStatus, byte equality and length checks of certificate
 * hashes, and how a bound binder is handed on through a queue.
 */
package com.google.android.gms.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.a.b.a.ParcelFormatException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
    /**
     * Registers a package under the services package name with the given versionCode through the
     * shadow package manager; the availability test relies on a later call with the same name
     * replacing the earlier entry.
     */
    private static void install(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void availabilityFollowsTheInstalledPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // Three states in order: nothing installed gives 1, version VERSION_CODE - 1 gives 2, and
        // exactly VERSION_CODE gives 0.
        assertEquals(1, ServicesAvailability.getStatus(app));
        install(ServicesAvailability.VERSION_CODE - 1);
        assertEquals(2, ServicesAvailability.getStatus(app));
        install(ServicesAvailability.VERSION_CODE);
        assertEquals(0, ServicesAvailability.getStatus(app));
    }

    @Test
    public void connectionStatusParcelRoundTrips() {
        Parcel parcel = Parcel.obtain();
        new ConnectionStatus(7, 3, null, "resolve").writeToParcel(parcel, 0);
        // Rewinds to the start after writing; without it createFromParcel would begin reading at
        // the end of the data.
        parcel.setDataPosition(0);
        ConnectionStatus back = (ConnectionStatus) ConnectionStatus.CREATOR.createFromParcel(parcel);
        assertEquals(7, back.versionCode);
        assertEquals(3, back.statusCode);
        // A null resolution comes back as null rather than as an empty object.
        assertNull(back.resolution);
        assertEquals("resolve", back.message);

        // An unknown field 9 with a long header is skipped whole, so the fields after it read right.
        Parcel unknown = Parcel.obtain();
        // The position returned here is kept and handed back to endObjectHeader once every field
        // has been written.
        int start = android.support.v4.app.b.beginObjectHeader(unknown, 20293);
        android.support.v4.app.b.writeString(unknown, 9, "unknown", false);
        android.support.v4.app.b.writeInt(unknown, 1, 7);
        android.support.v4.app.b.writeInt(unknown, 2, 22);
        android.support.v4.app.b.writeString(unknown, 4, "resolve", false);
        android.support.v4.app.b.endObjectHeader(unknown, start);
        unknown.setDataPosition(0);
        back = (ConnectionStatus) ConnectionStatus.CREATOR.createFromParcel(unknown);
        // Comparing lists reports all three values together when any one of them is wrong.
        assertEquals(java.util.Arrays.asList(7, 22, "resolve"), java.util.Arrays.asList(back.versionCode, back.statusCode, back.message));
    }

    /**
     * An object whose declared size ends before its field's data ends must make the reader throw
     * ParcelFormatException rather than read past the object.
     */
    @Test
    public void overreadThrows() {
        Parcel parcel = Parcel.obtain();
        int start = android.support.v4.app.b.beginObjectHeader(parcel, 20293);
        parcel.writeInt(0xFFFF0004);
        parcel.writeInt(4);
        parcel.writeString("longer than the object");
        // the object's size covers only the field header
        parcel.setDataPosition(start - 4);
        // Overwrites the int four bytes before start with 8, the size of the two ints written just
        // after start, so the string lies beyond the object's end.
        parcel.writeInt(8);
        parcel.setDataPosition(0);
        assertThrows(ParcelFormatException.class, () -> ConnectionStatus.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void certificateHashes() {
        byte[] bytes = new byte[25];
        bytes[3] = 9;
        // Two hashes built from separate clones with equal contents are equal, so equality
        // compares bytes and not array identity; one differing byte makes them unequal.
        assertEquals(new FixedCertificateHash(bytes.clone()), new FixedCertificateHash(bytes.clone()));
        assertNotEquals(new FixedCertificateHash(bytes), new FixedCertificateHash(new byte[25]));
        // assertThrows wraps only the new expression, so the IllegalArgumentException for 24 bytes
        // must come from construction, not from a later call to computeBytes.
        assertThrows(IllegalArgumentException.class, () -> new LazyCertificateHash(new byte[24]) {
            @Override
            protected byte[] computeBytes() {
                return new byte[24];
            }
        });
        // The KNOWN table holds exactly two hashes.
        assertEquals(2, CertificateHashes.KNOWN.length);
    }

    @Test
    public void bindingHandsTheBinderOn() throws Exception {
        BinderConnection connection = new BinderConnection();
        IBinder binder = new Binder();
        connection.onServiceConnected(new ComponentName("p", "c"), binder);
        // take() blocks until an element is queued, so if onServiceConnected queued nothing this
        // test would hang instead of failing.
        assertSame(binder, connection.binders.take());
    }
}
