/*
 * Starts the Start activity under the game runner and follows the activities it launches to check
 * the offline ban message: its text as chosen from the device locale or a saved language, the
 * message screen's orientation and store button, and EmulatorDetector's cached answer. Launched
 * intents are polled from the application's shadow while the main looper is idled, and the message
 * singleton is cleared before each test.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsatra.android.wrapper.DeviceInfo;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(GameTestRunner.class)
public class IntegrityTest {
    /** The message keeps the first activity it sees; each test starts its own. */
    @org.junit.Before
    public void forgetMessage() throws Exception {
        // Sets the private static instance to null by reflection, so the next
        // showOfflineBanMessage starts from an empty singleton.
        java.lang.reflect.Field instance = OfflineBanMessage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Polls for up to ten seconds, idling the looper every 20 ms, since the launch may be
        // posted from other work; the test fails if none arrives.
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no activity started", intent);
        return intent;
    }

    private static Intent nextMessage() throws InterruptedException {
        Intent intent = nextStarted();
        // Skips any other started activity until one targets ActivityMessage.
        while (!ActivityMessage.class.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStarted();
        }
        return intent;
    }

    @Test
    public void startShowsTheBanMessageInTheDeviceLanguage() throws Exception {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Intent message = nextMessage();
        assertEquals(start.getString(R.string.OFFLINE_BAN_MESSAGE_EN), message.getStringExtra("warning_message"));
        assertTrue(OfflineBanMessage.getInstance().loaded);
    }

    @Test
    public void languageChoice() throws Exception {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        nextMessage();
        // A pt_BR default locale picks the BR text.
        Locale.setDefault(new Locale("pt", "BR"));
        OfflineBanMessage.showOfflineBanMessage();
        assertEquals(start.getString(R.string.OFFLINE_BAN_MESSAGE_BR), nextMessage().getStringExtra("warning_message"));

        // a saved language counts only with tz_param stored
        DeviceInfo.setProperty("save_game_language", "de", start.getPackageName());
        OfflineBanMessage.showOfflineBanMessage();
        assertEquals(start.getString(R.string.OFFLINE_BAN_MESSAGE_BR), nextMessage().getStringExtra("warning_message"));
        DeviceInfo.setProperty("tz_param", "yes", start.getPackageName());
        OfflineBanMessage.showOfflineBanMessage();
        assertEquals(start.getString(R.string.OFFLINE_BAN_MESSAGE_DE), nextMessage().getStringExtra("warning_message"));

        // An unknown language, with an empty tz_param so the saved de no longer counts, falls back
        // to the EN text.
        Locale.setDefault(new Locale("xx"));
        DeviceInfo.setProperty("tz_param", "", start.getPackageName());
        OfflineBanMessage.showOfflineBanMessage();
        assertEquals(start.getString(R.string.OFFLINE_BAN_MESSAGE_EN), nextMessage().getStringExtra("warning_message"));
    }

    @Test
    public void messageButtonOpensTheStoreAndCloses() throws Exception {
        Robolectric.buildActivity(Start.class).setup();
        Intent shown = nextMessage();
        // The orientation extra is added before the activity is built, so ActivityMessage applies
        // it as its requested orientation.
        shown.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ActivityMessage message = Robolectric.buildActivity(ActivityMessage.class, shown).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, message.getRequestedOrientation());
        android.view.ViewGroup layout = (android.view.ViewGroup) message.findViewById(android.R.id.content);
        ((Button) ((LinearLayout) ((android.view.ViewGroup) layout).getChildAt(0)).getChildAt(1)).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id=" + message.getPackageName()));
        assertTrue(message.isFinishing());
    }

    @Test
    public void emulatorAnswerFromBuildFieldsIsCached() {
        DeviceInfo.setActivity(Robolectric.buildActivity(Start.class).get());
        ShadowBuild.setFingerprint("generic/sdk_phone/emu:15");
        // The first call, with an emulator-like fingerprint, fixes the answer; after the
        // fingerprint changes to a device one the result is still true, which shows it is cached.
        assertTrue(EmulatorDetector.isEmulator());
        ShadowBuild.setFingerprint("brand/device/real:15");
        assertTrue(EmulatorDetector.isEmulator());
    }
}
