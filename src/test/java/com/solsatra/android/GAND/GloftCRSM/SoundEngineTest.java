/*
 * Drives TileAnim's sound functions with sounds from sounds.pack, and reads the playing back from
 * Robolectric's MediaPlayer and SoundPool shadows. setUp builds a plain Activity for DeviceInfo,
 * gives each MediaPlayer a 100-second media length, records each created player's shadow, turns
 * jsrEnabled off and calls TileAnim.init(0). With jsrEnabled off, a started sound is written to a
 * file in the app's files directory and played by a MediaPlayer. A sound loaded while jsrEnabled
 * is on goes to SoundPoolPlayer.pool instead. Because the worker runs alongside the test, await
 * advances the main looper and sleeps between checks.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.c.SoundPoolPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** TileAnim's sound worker with sounds from the shipped sounds.pack; the MediaPlayer and SoundPool shadows record the playing. */
@RunWith(GameTestRunner.class)
public class SoundEngineTest {
    /**
     * Copy-on-write because the create listener adds players from the worker while the tests
     * stream over the list.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.setActivity(activity);
        // Every media source reports a duration of 100000 ms and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TileAnim.jsrEnabled = false;
        TileAnim.init(0);
    }

    /** Moves the clock 20 ms at a time while the worker runs, until the condition holds: at most 500 steps. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Each step moves the main looper clock 20 ms and sleeps 10 ms of real time, so 500 steps
        // allow 10 seconds of looper time.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue(what, step < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * The first player in the STARTED state, or null if none is playing.
     */
    private ShadowMediaPlayer playing() {
        return players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().orElse(null);
    }

    /** Started players: isSoundPlaying also counts a start still waiting in a channel's queue. */
    private long startedCount() {
        return players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    @Test
    public void channelsPlayTakeOverByPriorityAndStop() throws Exception {
        for (int sound = 3; sound <= 8; sound++) {
            TileAnim.loadSound("sounds.pack", sound);
        }
        // Sound 3 once, at 80 %, priority 5, no fade-in: its bytes are written out and played.
        assertTrue(TileAnim.startSound(3, 1, 80, 5, false, 0) >= 0);
        await("sound 3 plays", () -> TileAnim.isSoundPlaying(3) && playing() != null);
        // The file is named after the sound's index.
        assertEquals("a 44-byte header and 480 samples", 524, new File(activity.getFilesDir(), "sound3").length());
        // Volume 80 gives 0.8f, and setVolume(3, 40) takes effect at once as 0.4f.
        assertEquals(0.8f, playing().getLeftVolume(), 0.001f);
        TileAnim.setVolume(3, 40);
        assertEquals(0.4f, playing().getLeftVolume(), 0.001f);
        // resume with 0 brings the volume back above 0.79, which is the start volume of 0.8.
        TileAnim.resume(3, 0);
        await("resume fades back to the start volume", () -> playing() != null && playing().getLeftVolume() > 0.79f);

        // Sounds 4 to 7 at priority 5, together with sound 3, fill five channels.
        for (int sound = 4; sound <= 7; sound++) {
            assertTrue(TileAnim.startSound(sound, 1, 80, 5, false, 0) >= 0);
        }
        await("five channels busy", () -> startedCount() == 5);
        // Priority 9 is refused with -1, while priority 2 gets a channel, so a lower number wins.
        // Sound 3 stops, giving six players in all with five of them started.
        assertEquals("a lower priority finds no channel", -1, TileAnim.startSound(8, 1, 80, 9, false, 0));
        assertTrue("a higher one takes a channel", TileAnim.startSound(8, 1, 80, 2, false, 0) >= 0);
        await("sound 8 plays after sound 3 fades out", () -> players.size() == 6 && startedCount() == 5);
        assertFalse(TileAnim.isSoundPlaying(3));
        assertTrue(TileAnim.isSoundPlaying(8));
        // Stopping with 0 leaves four players started.
        TileAnim.stop(8, 0);
        await("stop ends sound 8", () -> !TileAnim.isSoundPlaying(8) && startedCount() == 4);

        TileAnim.stopAll();
        // Waits until no player is started and none of sounds 3 to 8 reports playing.
        await("all faded out", () -> {
            if (startedCount() > 0) {
                return false;
            }
            for (int sound = 3; sound <= 8; sound++) {
                if (TileAnim.isSoundPlaying(sound)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void ownPlayersAndUnloadedSounds() throws Exception {
        // Only the loading happens with jsrEnabled on, which sends sound 10 to the SoundPool; the
        // starts that follow run with it off.
        TileAnim.jsrEnabled = true;
        TileAnim.loadSound("sounds.pack", 10);
        TileAnim.jsrEnabled = false;
        String path = new File(activity.getFilesDir(), "sound10").getAbsolutePath();
        ShadowSoundPool pool = shadowOf(SoundPoolPlayer.pool);
        // Reports the file as loaded to the pool, and idling delivers that callback before the
        // start.
        pool.notifyPathLoaded(path, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The start returns -1, and the pool records volume 0.7, priority 10 for the 5 passed, and
        // rate 1.0.
        assertEquals("handed to its own player", -1, TileAnim.startSound(10, 1, 70, 5, false, 0));
        ShadowSoundPool.Playback playback = pool.getPathPlaybacks(path).get(0);
        assertEquals(0.7f, playback.leftVolume, 0.001f);
        assertEquals(10, playback.priority);
        assertEquals(1.0f, playback.rate, 0.001f);
        // setRate is called for a handed-off sound and for the unloaded index 57; neither call is
        // asserted on.
        TileAnim.setRate(10, 150000);
        TileAnim.setRate(57, 150000);

        // Past the pack's 57 entries nothing is kept; a start of an emptied slot never plays.
        TileAnim.loadSound("sounds.pack", 57);
        // Index 57 is past the pack's entries, so loading it keeps nothing.
        assertFalse(TileAnim.hasSound(57));
        TileAnim.closeSound(20);
        assertFalse(TileAnim.hasSound(20));
        int created = players.size();
        // The start of an emptied slot still returns a channel, but no new MediaPlayer is created
        // and the sound never reports playing.
        assertTrue(TileAnim.startSound(20, 1, 80, 5, false, 0) >= 0);
        await("the start is dropped", () -> !TileAnim.isSoundPlaying(20));
        assertEquals(created, players.size());
    }
}
