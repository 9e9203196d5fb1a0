package javax.microedition.c;

import android.content.Context;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the players: the sound's bytes go to an app-private file, which a SoundPool player
 * (SoundPoolPlayer) or a MediaPlayer one (MediaFilePlayer) then plays, as setUseSoundPool chose.
 */
public final class Manager {
    /** The number of sounds the game asks the factory to expect. */
    static int soundLimit;
    private static boolean soundPool;

    private Manager() {
    }

    public static void setSoundLimit(int limit) {
        soundLimit = limit;
    }

    /** True makes the next players SoundPool ones, false MediaPlayer ones. */
    public static void setUseSoundPool(boolean useSoundPool) {
        soundPool = useSoundPool;
    }

    /** Writes the sound to the file "sound<index>" and returns a player for it, or null when it can't be written. */
    public static Player createPlayer(InputStream in, int index) {
        String name = "sound" + index;
        try (OutputStream out = DeviceInfo.getContext().openFileOutput(name, Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return soundPool ? new SoundPoolPlayer(name) : new MediaFilePlayer(name);
    }
}
