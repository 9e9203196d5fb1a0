/*
 * Runs ProfileManager ops against stubs.ProfileServer, a stub started on a free port before each
 * test whose address is put into Analytics.serviceUrl. An op is dispatched as an argument array
 * whose first element is the op number. Its result comes back asynchronously through
 * ProfileManager's static takePendingOp and getLastResult, so the run helper polls them. Result
 * codes are checked for each op in a profile's lifecycle and for an empty or unreachable service
 * URL.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ProfileServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ProfileServer server;

    @Before
    public void startServer() throws Exception {
        server = new ProfileServer(0);
        // The static service URL points every ProfileManager at this test's stub.
        Analytics.serviceUrl = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Dispatches one op as the game does and waits for its result. */
    private static int run(ProfileManager profile, Object... args) throws InterruptedException {
        // dispatch returns false while another op is in progress. After that, takePendingOp is
        // polled every 20 ms until it stops returning -1, for at most 20 seconds. The finished op
        // must match args[0], and its result code is returned.
        if (!profile.dispatch(args)) {
            throw new AssertionError("an op is still running");
        }
        long end = System.currentTimeMillis() + 20000;
        int op;
        while ((op = ProfileManager.takePendingOp()) == -1) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("op did not finish");
            }
            Thread.sleep(20);
        }
        assertEquals(args[0], op);
        return ProfileManager.getLastResult();
    }

    private static JsonData fields(String json) {
        return new JsonData(json);
    }

    private static JsonData cached(ProfileManager profile) {
        // getProfile copies the cached profile into the given JsonData and must return 0.
        JsonData data = new JsonData();
        assertEquals(0, profile.getProfile(data));
        return data;
    }

    @Test
    public void profileLifecycle() throws Exception {
        ProfileManager profile = new ProfileManager();
        // Op 3 before any op 0 gives -28. Once op 0 has run for "player-1", the cache holds only
        // {"total_playtime":0}.
        assertEquals(-28, run(profile, 3));

        assertEquals(0, run(profile, 0, "player-1"));
        assertEquals("{\"total_playtime\":0}", cached(profile).toString());

        assertEquals(0, run(profile, 6, fields("{\"level\":5}"), null));
        assertEquals(5, cached(profile).get("level"));
        // A string where level expects a number is refused with -31.
        assertEquals(-31, run(profile, 6, fields("{\"level\":\"high\"}"), null));
        assertEquals(0, run(profile, 6, fields("{\"country\":\"New Zealand\"}"), null));
        assertEquals("New Zealand", cached(profile).get("country"));

        // Op 5 merges the given fields: xp is kept, the underscore-prefixed _note is kept, and
        // unknown is dropped.
        assertEquals(0, run(profile, 5, fields("{\"xp\":50,\"_note\":\"x\",\"unknown\":1}"), null));
        JsonData merged = cached(profile);
        assertEquals(50, merged.get("xp"));
        assertEquals("x", merged.get("_note"));
        assertNull(merged.get("unknown"));

        // Op 2 removes _note but keeps xp; a further op 3 brings the cache back to its initial
        // content.
        assertEquals(0, run(profile, 2));
        assertNull(cached(profile).get("_note"));
        assertEquals(50, cached(profile).get("xp"));

        assertEquals(0, run(profile, 3));
        assertEquals("{\"total_playtime\":0}", cached(profile).toString());
    }

    @Test
    public void unavailableServiceIsReported() throws Exception {
        // An empty URL gives -21. A port that was closed by the try block before the op runs gives
        // -1.
        Analytics.serviceUrl = "";
        assertEquals(-21, run(new ProfileManager(), 0, "player-2"));
        try (ServerSocket closed = new ServerSocket(0)) {
            Analytics.serviceUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        assertEquals(-1, run(new ProfileManager(), 0, "player-2"));
    }
}
