package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.a.b.a.b;
import com.solsatra.android.GAND.GloftCRSM.solsatra.tracking.EventSchema;
import com.solsatra.android.wrapper.DeviceInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private static final String[] QUEUE_FILES = {"GLOT_Stream", "GLOT_Priority", "GLOT_Batched",
            "GLOT_Stream_Async", "GLOT_Priority_Async", "GLOT_Batched_Async"};

    private MessageQueueManager queues;

    @Before
    public void setUp() {
        DeviceInfo.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        queues = MessageQueueManager.getInstance(Crypto.getInstance());
    }

    @Test
    public void savedMessageReadsBackAndMovesToAsync() throws Exception {
        String text = "{\"version\":3,\"events\":[1,2]}";
        queues.saveMessage(new b(text), 1);
        assertTrue(new String(FileStore.read("GLOT_Priority"), StandardCharsets.UTF_8).startsWith(Crypto.PREFIX));
        assertEquals(text, queues.readMessage(1).toString());

        assertEquals(text, queues.takeMessage(1).toString());
        assertNull(queues.readMessage(1));
        assertTrue(queues.hasPendingAsync(1));
        assertEquals(text, queues.readAsync(1).toString());
        queues.clearAsync(1);
        assertFalse(queues.hasStored(1));

        // A directory in the async file's place: the move fails and the message stays stored.
        new java.io.File(DeviceInfo.getContext().getFilesDir(), "GLOT_Priority_Async").mkdir();
        queues.saveMessage(new b(text), 1);
        assertNull(queues.takeMessage(1));
        assertEquals(text, queues.readMessage(1).toString());
    }

    @Test
    public void storedFileWithControlCharacterIsDropped() {
        FileStore.write("GLOT_Stream", "{\"version\":3,\"x\":\"\u0001\"}".getBytes(StandardCharsets.UTF_8));
        assertNull(queues.readMessage(0));
        assertFalse(FileStore.exists("GLOT_Stream"));
    }

    @Test
    public void anotherVersionWipesEveryQueueFile() throws Exception {
        b message = new b("{\"version\":3}");
        for (int type = 0; type < 3; type++) {
            queues.saveMessage(message, type);
            queues.saveAsync(message, type);
        }
        assertTrue(queues.validateVersion(3));
        assertFalse(queues.validateVersion(4));
        for (String name : QUEUE_FILES) {
            assertFalse(name, FileStore.exists(name));
        }
    }

    @Test
    public void settingsFileAppliesAndIsRewrittenEncrypted() {
        String config = "{\"disabled_events\":[5,6],\"network_send_interval\":120,"
                + "\"network_max_events_per_package\":20,\"max_events_of_one_type\":7}";
        FileStore.write("GLOT_TRACKING", config.getBytes(StandardCharsets.UTF_8));
        HestiaConfigManager.resyncJsonConfig();
        assertTrue(HestiaConfigManager.isEventDeactivated(6));
        assertFalse(HestiaConfigManager.isEventDeactivated(7));
        assertEquals(120000, Crypto.getInstance().sendInterval);
        assertEquals(20, TrackingNetwork.networkPackagesLimit);
        assertEquals(7, Crypto.maxEventsOfOneType);
        byte[] stored = FileStore.read("GLOT_TRACKING");
        assertEquals(config, Crypto.decrypt(FileStore.decode(stored, 0), Crypto.KEY));

        HestiaConfigManager.resyncJsonConfig();
        assertArrayEquals(stored, FileStore.read("GLOT_TRACKING"));
        assertEquals(120000, Crypto.getInstance().sendInterval);

        FileStore.write("GLOT_TRACKING", "{\"disabled_events\":[\"x\"],\"network_send_interval\":300}"
                .getBytes(StandardCharsets.UTF_8));
        HestiaConfigManager.resyncJsonConfig();
        assertFalse(HestiaConfigManager.isEventDeactivated(6));
        assertEquals(Crypto.minSendInterval, Crypto.getInstance().sendInterval);
    }

    @Test
    public void bothSchemaLayoutsParse() throws Exception {
        System.setProperty("tracking.internal", "true");
        JSONObject internal = new JSONObject(EventSchema.getEventSchema()).getJSONObject("events");
        assertTrue(internal.getJSONObject("10001").getJSONArray("params").getJSONObject(0).has("type"));
        System.setProperty("tracking.internal", "false");
        JSONObject full = new JSONObject(EventSchema.getEventSchema()).getJSONObject("events");
        assertTrue(full.has("251735"));
        assertSame(TrackingManager.getInstance(), TrackingManager.getInstance());
        assertEquals(295001, GameScreen.decodeInt(TrackingConstants.primaryCode));
    }
}
