/*
 * Tests the game's HTTP and socket networking against servers started inside the test JVM. A local
 * HttpServer echoes each request's method, raw query and body, so the assertions can see how
 * HttpTask builds GET, POST and DELETE requests, records status codes, copies headers and flags
 * failures. Socket tests drive ConnectionThread against a loopback echo server and against a
 * sender that writes length-prefixed frames in pieces. The last test opens InGameBrowserActivity
 * with a config URL served by the same server. Each test gets a fresh server, and the tests poll
 * the workers' flags for up to ten seconds instead of blocking.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Recreated before every test on a new free port and stopped after it, so no state carries
     * between tests.
     */
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started; a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes method, query and body; /missing answers 404.
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            // The reply is "METHOD rawQuery body", and a request without a query prints "null"
            // through string concatenation. For example, a POST to /p with body "x" gets "POST
            // null x", and a GET to /p?a=1 gets "GET a=1 ".
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(in, StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Added to every reply from this context, so header capture can be checked on any
            // path.
            exchange.getResponseHeaders().add("X-Test", "seen");
            // /chunked answers without a length.
            String path = exchange.getRequestURI().getPath();
            // The status and the length are chosen separately: /missing answers 404 but still
            // writes its body. A length of 0 makes the server use chunked encoding, so the client
            // gets no Content-Length.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/chunked") ? 0 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.createContext("/config", exchange -> {
            byte[] out = ("{\"id\":\"7\",\"url\":\"http://127.0.0.1/page?after="
                    + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Built only after start, from the port the server actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes open exchanges at once instead of waiting for them.
        server.stop(0);
    }

    /**
     * Starts the request and then watches task.running every 20 ms for at most 10 seconds, so it
     * depends on running staying true until the request ends. The assertion fails the test on a
     * hang, and the same task is returned so callers can assert on it inline.
     */
    private static HttpTask run(HttpTask task, String url, String data, int method) throws InterruptedException {
        task.start(url, data, method);
        long end = System.currentTimeMillis() + 10000;
        while (task.running && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("request still running", task.running);
        return task;
    }

    @Test
    public void getCapturesBodyCodeAndHeaders() throws Exception {
        HttpTask task = new HttpTask();
        // Only the names put in this list are copied into responseHeaders, and the table has to be
        // supplied by the caller. Here the server's X-Test header must land under that key.
        task.headerNamesToCapture = new Vector();
        task.headerNamesToCapture.addElement("X-Test");
        task.responseHeaders = new Hashtable();
        // Method 0 sends the data as a GET query: "b=2" is joined to the URL's own "a=1" with '&',
        // so the server sees query "a=1&b=2" and an empty body, which gives "GET a=1&b=2 ".
        run(task, base + "/p?a=1", "b=2", 0);
        assertFalse(task.failed);
        assertEquals(200, task.responseCode);
        assertEquals("GET a=1&b=2 ", task.responseBody);
        assertEquals("seen", task.responseHeaders.get("X-Test"));

        HttpTask unsized = new HttpTask();
        // With preallocateBody set, /chunked sends no length, yet the whole body must still arrive
        // in responseBytes. The query is null, so the body is "GET null ".
        unsized.preallocateBody = true;
        run(unsized, base + "/chunked", null, 0);
        assertFalse("a body without a length is read whole", unsized.failed);
        assertEquals("GET null ", new String(unsized.responseBytes, StandardCharsets.UTF_8));
    }

    @Test
    public void postSendsWholeBodyInBothModes() throws Exception {
        // Method 1 posts the data. The no-argument task sends "héllo" as "b=héllo", while
        // HttpTask(false) sends it unchanged. The é checks that the body travels as UTF-8, since
        // the server decodes it that way. Method 2 sends DELETE with the data in the query and no
        // body.
        assertEquals("POST null b=héllo", run(new HttpTask(), base + "/p", "héllo", 1).responseBody);
        assertEquals("POST null héllo", run(new HttpTask(false), base + "/p", "héllo", 1).responseBody);
        assertEquals("DELETE id=4 ", run(new HttpTask(), base + "/p", "id=4", 2).responseBody);
    }

    @Test
    public void failuresAreReported() throws Exception {
        // A 404 sets failed but still records the status code.
        HttpTask missing = run(new HttpTask(), base + "/missing", null, 0);
        assertTrue(missing.failed);
        assertEquals(404, missing.responseCode);

        // The port was just released by closedPortOf, so the connection is refused; failed must be
        // set and error must be filled in.
        HttpTask refused = run(new HttpTask(), "http://127.0.0.1:" + closedPortOf() + "/", null, 0);
        assertTrue(refused.failed);
        assertNotNull(refused.error);
    }

    @Test
    public void httpsToUntrustedCertificateFails() throws Exception {
        // Only the unique file name is wanted: the empty file is deleted so that keytool creates
        // the store itself at that path.
        java.io.File store = java.io.File.createTempFile("selfsigned", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "local", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret1", "-keypass", "secret1")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(store)) {
            keys.load(in, "secret1".toCharArray());
        }
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "secret1".toCharArray());
        javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
        // The context gets key managers only, which is enough for the server side of TLS.
        context.init(kmf.getKeyManagers(), null, null);
        com.sun.net.httpserver.HttpsServer https =
                com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(context));
        https.createContext("/", exchange -> {
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        https.start();
        try {
            // Even with HttpTask's trust manager installed, a request to this self-signed server
            // must end failed and carry an error.
            HttpTask.installSslTrustManager();
            HttpTask task = run(new HttpTask(), "https://127.0.0.1:" + https.getAddress().getPort() + "/", null, 0);
            assertTrue(task.failed);
            assertNotNull(task.error);
        } finally {
            https.stop(0);
            store.delete();
        }
    }

    @Test
    public void socketConnectionEchoes() throws Exception {
        ServerSocket echo = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        // Copies back every chunk it reads until the client closes the stream. Errors are
        // swallowed because the socket is closed when the test ends.
        Thread echoer = new Thread(() -> {
            try (Socket s = echo.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[64];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception ignored) {
            }
        });
        echoer.start();
        // The second argument is false here, unlike the framed test below, so the loop just
        // concatenates whatever chunks receive returns.
        ConnectionThread connection = new ConnectionThread("socket://127.0.0.1:" + echo.getLocalPort(), false);
        // Both sends are queued before the connection starts, and the echo must return them in
        // order as 1,2,3,4,5.
        connection.send(new byte[] {1, 2, 3});
        connection.send(new byte[] {4, 5});
        connection.startConnection();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 10000;
        // receive returns null while nothing is waiting, so the loop keeps collecting until 5
        // bytes arrive or 10 seconds pass.
        while (got.size() < 5 && System.currentTimeMillis() < end) {
            byte[] data = connection.receive();
            if (data != null) {
                got.write(data);
            }
            Thread.sleep(20);
        }
        // Asks the connection thread to end before the assertions run.
        connection.finishRequested = true;
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, got.toByteArray());
        assertFalse(connection.failed);
        echo.close();

        // No one listens on this port, so the connection must set failed within 10 seconds.
        ConnectionThread nothing = new ConnectionThread("socket://127.0.0.1:" + closedPortOf(), false);
        nothing.startConnection();
        end = System.currentTimeMillis() + 10000;
        while (!nothing.failed && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(nothing.failed);
    }

    @Test
    public void framedConnectionSplitsLengthPrefixedMessages() throws Exception {
        // Backlog 1 on loopback, port 0: one client is enough.
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        // A prefix split across reads, two messages, then a third cut short by the end of the stream.
        byte[][] pieces = {{0}, {3, 1, 2, 3, 0}, {2, 4, 5}, {0, 5, 1}};
        // The pieces decode with a two-byte big-endian length: {0} then {3,…} gives length 3 and
        // bytes 1,2,3; then 0,2 gives bytes 4,5; then 0,5 announces 5 bytes but only 1 follows
        // before the socket closes.
        Thread sender = new Thread(() -> {
            try (Socket s = server.accept()) {
                for (byte[] piece : pieces) {
                    // The last piece waits, so the messages are taken before the stream ends and drops them.
                    Thread.sleep(piece == pieces[3] ? 1000 : 150);
                    // The flush and the 150 ms pauses make each piece arrive as a separate read,
                    // including the lone first prefix byte.
                    s.getOutputStream().write(piece);
                    s.getOutputStream().flush();
                }
                Thread.sleep(150);
            } catch (Exception ignored) {
            }
        });
        sender.start();
        // A crash on the reader thread would not fail the test by itself, so the default handler
        // collects any uncaught throwable. The previous handler is restored in finally.
        Vector<Throwable> crashes = new Vector<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ConnectionThread connection = new ConnectionThread("socket://127.0.0.1:" + server.getLocalPort(), true);
            connection.startConnection();
            Vector<byte[]> got = new Vector<>();
            long end = System.currentTimeMillis() + 10000;
            // Waits for exactly the two complete messages; the truncated third must never be
            // delivered.
            while (got.size() < 2 && System.currentTimeMillis() < end) {
                byte[] data = connection.receive();
                if (data != null) {
                    got.add(data);
                }
                Thread.sleep(20);
            }
            assertEquals(2, got.size());
            assertArrayEquals(new byte[] {1, 2, 3}, got.get(0));
            assertArrayEquals(new byte[] {4, 5}, got.get(1));
            // After the sender has closed the stream mid-message, the test waits 500 ms more so
            // that any crash in the reader has time to reach crashes.
            sender.join(5000);
            Thread.sleep(500);
            assertTrue("the reader ends without an error: " + crashes, crashes.isEmpty());
            connection.finishRequested = true;
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            server.close();
        }
    }

    /**
     * The static template is set before the activity is built. The helper then waits up to 10
     * seconds for the fetching flag to clear.
     */
    private static InGameBrowserActivity openBrowser(String template) throws InterruptedException {
        InGameBrowserActivity.urlTemplate = template;
        InGameBrowserActivity activity = Robolectric.buildActivity(InGameBrowserActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.fetching && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("fetch did not end", activity.fetching);
        // Runs whatever was posted to the main thread so the config is applied to the WebView
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void browserFetchesAndAppliesItsConfig() throws Exception {
        // The server echoes the decoded query back inside the url, so "after=last=0" shows that
        // LAST_ID was replaced by "0" on this first fetch. After the fetch, the config's id "7"
        // becomes the last id.
        InGameBrowserActivity shown = openBrowser(base + "/config?last=LAST_ID");
        assertEquals("http://127.0.0.1/page?after=last=0", shadowOf(shown.webView).getLastLoadedUrl());
        assertEquals("7", InGameBrowserActivity.getLastId());

        // /not-json is answered by the root echo with "GET null ", which is not JSON: nothing is
        // loaded and the last id stays "7".
        InGameBrowserActivity ignored = openBrowser(base + "/not-json");
        assertNull(shadowOf(ignored.webView).getLastLoadedUrl());
        assertEquals("7", InGameBrowserActivity.getLastId());
    }

    /**
     * Binds a free port and releases it at once, returning a port number that nothing is listening
     * on.
     */
    private static int closedPortOf() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
