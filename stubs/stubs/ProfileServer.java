package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * STAND-IN for the game's profile server, which is not rebuilt here. It keeps profiles in memory
 * and serves them on 127.0.0.1 at /profiles/{id}: GET gives the JSON object (404 when there is
 * none); POST with ?mode=set replaces the profile, ?mode=merge merges the body's fields into it, and
 * ?mode=set&amp;field=NAME sets one field to the body's JSON value, or to its whole text when more
 * follows that value; DELETE removes it.
 */
public final class ProfileServer {
    private final Map<String, JSONObject> profiles = new HashMap<>();
    private final HttpServer server;

    public ProfileServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/profiles/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/profiles/".length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply = "";
        try {
            switch (exchange.getRequestMethod()) {
                case "GET":
                    JSONObject profile = profiles.get(id);
                    if (profile == null) {
                        status = 404;
                    } else {
                        reply = profile.toString();
                    }
                    break;
                case "POST":
                    JSONObject stored = profiles.containsKey(id) ? profiles.get(id) : new JSONObject();
                    if (query.containsKey("field")) {
                        JSONTokener value = new JSONTokener(body);
                        Object parsed = value.nextValue();
                        // A value with text after it, such as a name with spaces, is kept whole as text.
                        stored.put(query.get("field"), value.nextClean() == 0 ? parsed : body);
                    } else if ("merge".equals(query.get("mode"))) {
                        JSONObject fields = new JSONObject(body);
                        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                            String key = it.next();
                            stored.put(key, fields.get(key));
                        }
                    } else {
                        stored = new JSONObject(body);
                    }
                    profiles.put(id, stored);
                    break;
                case "DELETE":
                    profiles.remove(id);
                    break;
                default:
                    status = 405;
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** Starts the stand-in on the port in profile.port (8099 when unset) until the process ends. */
    public static void main(String[] args) throws IOException {
        ProfileServer server = new ProfileServer(Integer.getInteger("profile.port", 8099));
        System.out.println("profile stand-in on http://127.0.0.1:" + server.port());
    }
}
