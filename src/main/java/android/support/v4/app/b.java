package android.support.v4.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

import javax.microedition.a.SocketConnection;

/**
 * Parcel writing in field headers (the low 16 bits the field id, the high 16 bits the size, or
 * 0xFFFF and the size in the next int), argument checks, and socket connections.
 */
public final class b {
    /** Opens the connection that a socket://host:port URL names. */
    public static SocketConnection openConnection(String url) throws IOException {
        URI uri = URI.create(url);
        if (!"socket".equals(uri.getScheme()) || uri.getHost() == null || uri.getPort() < 0) {
            throw new IOException("not a socket URL: " + url);
        }
        return new SocketConnection(new Socket(uri.getHost(), uri.getPort()));
    }

    public static void checkArgument(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /** Opens a header with a size to fill in later and returns where its content starts. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Closes the header opened at start by writing its size. */
    public static void endObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt((4 << 16) | id);
        parcel.writeInt(value);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id);
            }
            return;
        }
        int start = beginObjectHeader(parcel, id);
        value.writeToParcel(parcel, flags);
        endObjectHeader(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                parcel.writeInt(id);
            }
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeString(value);
        endObjectHeader(parcel, start);
    }
}
