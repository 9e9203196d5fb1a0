/*
 * Checks the two sound back ends that Manager.createPlayer chooses between by setUseSoundPool. The
 * SoundPool path writes the stream to a file named after the second argument and plays it once the
 * pool reports it loaded. The MediaPlayer path loops according to the loop count and is released
 * on close. Each test first gives DeviceInfo an activity, whose files directory is where the test
 * expects the sound file.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.microedition.c.Manager;
import javax.microedition.c.MediaFilePlayer;
import javax.microedition.c.Player;
import javax.microedition.c.SoundPoolPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(GameTestRunner.class)
public class SoundPlayersTest {
    @Test
    public void soundPoolPlayerPlaysTheWrittenFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.setActivity(activity);
        Manager.setUseSoundPool(true);
        // Three bytes with number 4 are expected in sound4 under the activity's files directory,
        // as the next line checks; state 0 is expected before start.
        Player player = Manager.createPlayer(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), 4);
        File file = new File(activity.getFilesDir(), "sound4");
        assertEquals(3, file.length());
        assertEquals(0, player.getState());
        // Reports the written path as loaded with success, then idles the main looper so any load
        // callback posted there runs before start; start must then play that path, and the test
        // expects state 400 afterwards.
        shadowOf(SoundPoolPlayer.pool).notifyPathLoaded(file.getAbsolutePath(), true);
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        assertTrue(shadowOf(SoundPoolPlayer.pool).wasPathPlayed(file.getAbsolutePath()));
        assertEquals(400, player.getState());

        javax.microedition.c.a.VolumeControl volume = (javax.microedition.c.a.VolumeControl) player.getControl("VolumeControl");
        // A level above 100 is held at 100, which setLevel returns and getLevel then reads; a rate
        // of 150000 is taken as given, and an unknown control name gives null.
        assertEquals(100, volume.setLevel(150));
        assertEquals(100, volume.getLevel());
        assertEquals(150000, ((javax.microedition.c.a.RateControl) player.getControl("RateControl")).setRate(150000));
        assertNull(player.getControl("ToneControl"));
    }

    @Test
    public void mediaPlayerLoopsOnlyWhileAskedAndIsReleasedOnClose() throws Exception {
        DeviceInfo.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Every data source is given a 100 ms media entry so Robolectric's MediaPlayer accepts the
        // written file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Manager.setUseSoundPool(false);
        MediaFilePlayer player = (MediaFilePlayer) Manager.createPlayer(new ByteArrayInputStream(new byte[] { 1 }), 6);
        // A count above 1 turns looping on and a count of 1 turns it back off, so the flag follows
        // the last call.
        player.setLoopCount(3);
        assertTrue(player.mediaPlayer.isLooping());
        player.setLoopCount(1);
        assertFalse("a single play", player.mediaPlayer.isLooping());
        // Never prepared, so its state is still 0.
        player.close();
        // Close releases the MediaPlayer, which the shadow shows as END even though it was never
        // prepared.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
    }

    @Test
    public void unloadedSampleIsNotPlayed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.setActivity(activity);
        Manager.setUseSoundPool(true);
        Player player = Manager.createPlayer(new ByteArrayInputStream(new byte[] { 9 }), 5);
        String path = new File(activity.getFilesDir(), "sound5").getAbsolutePath();
        // The load is reported as failed, so start must give up rather than play.
        shadowOf(SoundPoolPlayer.pool).notifyPathLoaded(path, false);
        // start waits for the load up to a second of the clock, which only moves when the test moves it
        Thread starting = new Thread(player::start);
        // start blocks, so it runs on its own thread while the test thread moves the looper clock
        // 200 ms at a time and checks every 50 ms of real time until start returns.
        starting.start();
        while (starting.isAlive()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            starting.join(50);
        }
        assertFalse(shadowOf(SoundPoolPlayer.pool).wasPathPlayed(path));
    }
}
