// Stand-in for the app's backend servers, which can't be had: one HTTP server on 127.0.0.1 that
// keeps what the app sends in memory and answers the endpoints that the app's jobs call from that
// state. The app's server addresses (string resources base_url, node_base_url, node_analytics_url,
// location_url, base_url_Image) point here. Not part of the app.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    public static final int PORT = 18080;

    private static StandInServer running;

    /** Locations by caller address, as [iso, country, state, city]; a test sets them. */
    public final Map<String, JSONArray> locations = new ConcurrentHashMap<>();

    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server once per process and returns it. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running == null) {
            running = new StandInServer(port);
            running.http.start();
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String caller = ex.getRemoteAddress().getAddress().getHostAddress();
        int status = 200;
        String reply;
        try {
            if (path.equals("/location")) {
                JSONArray rows = new JSONArray();
                if (locations.containsKey(caller)) {
                    rows.put(locations.get(caller));
                }
                reply = rows.toString();
            } else {
                status = 404;
                reply = new JSONObject().put("error", "no endpoint " + path).toString();
            }
        } catch (JSONException e) {
            status = 400;
            reply = "{\"error\":\"bad request\"}";
        }
        System.out.println("stand-in: " + ex.getRequestMethod() + " " + path + " " + body + " -> " + status + " " + reply);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
