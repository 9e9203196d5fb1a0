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

import javax.microedition.c.b;
import javax.microedition.c.c;
import javax.microedition.c.d;
import javax.microedition.c.g;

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
        b.ai(true);
        c player = b.c(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), 4);
        File file = new File(activity.getFilesDir(), "sound4");
        assertEquals(3, file.length());
        assertEquals(0, player.uB());
        shadowOf(g.azf).notifyPathLoaded(file.getAbsolutePath(), true);
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        assertTrue(shadowOf(g.azf).wasPathPlayed(file.getAbsolutePath()));
        assertEquals(400, player.uB());

        javax.microedition.c.a.b volume = (javax.microedition.c.a.b) player.cX("VolumeControl");
        assertEquals(100, volume.gq(150));
        assertEquals(100, volume.uC());
        assertEquals(150000, ((javax.microedition.c.a.a) player.cX("RateControl")).gr(150000));
        assertNull(player.cX("ToneControl"));
    }

    @Test
    public void mediaPlayerLoopsOnlyWhileAskedAndIsReleasedOnClose() throws Exception {
        DeviceInfo.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        b.ai(false);
        d player = (d) b.c(new ByteArrayInputStream(new byte[] { 1 }), 6);
        player.gp(3);
        assertTrue(player.ayV.isLooping());
        player.gp(1);
        assertFalse("a single play", player.ayV.isLooping());
        // Never prepared, so its state is still 0.
        player.close();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.ayV).getState());
    }

    @Test
    public void unloadedSampleIsNotPlayed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.setActivity(activity);
        b.ai(true);
        c player = b.c(new ByteArrayInputStream(new byte[] { 9 }), 5);
        String path = new File(activity.getFilesDir(), "sound5").getAbsolutePath();
        shadowOf(g.azf).notifyPathLoaded(path, false);
        // start waits for the load up to a second of the clock, which only moves when the test moves it
        Thread starting = new Thread(player::start);
        starting.start();
        while (starting.isAlive()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            starting.join(50);
        }
        assertFalse(shadowOf(g.azf).wasPathPlayed(path));
    }
}
