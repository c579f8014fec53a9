/*
 * Stand-in for the elevation web service that ElevationHelper asks, which cannot be reached
 * here: a small HTTP server on 127.0.0.1 that answers GET .../elevation/json?path=a|b&samples=n
 * with n points evenly spaced from a to b, each with an elevation computed from its position.
 * The start and the tests point ElevationHelper at it through the elevation.baseUrl setting.
 */
package elevation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ElevationServer {

    /**
     * Starts the server on a free port and returns the base URL to give ElevationHelper.
     */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maps/api/elevation/json", ElevationServer::answer);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/";
    }

    /**
     * A gentle terrain: a few hundred metres of hills that vary with latitude and longitude.
     */
    static double elevationAt(double lat, double lng) {
        return 250 + 120 * Math.sin(lat * 25) * Math.cos(lng * 17) + 40 * Math.sin(lng * 90);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8"));
        }
        String[] ends = query.get("path").split("\\|");
        String[] from = ends[0].split(",");
        String[] to = ends[1].split(",");
        double fromLat = Double.parseDouble(from[0]);
        double fromLng = Double.parseDouble(from[1]);
        double toLat = Double.parseDouble(to[0]);
        double toLng = Double.parseDouble(to[1]);
        int samples = Integer.parseInt(query.get("samples"));
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = 0; i < samples; i++) {
            double t = samples > 1 ? (double) i / (samples - 1) : 0;
            double lat = fromLat + (toLat - fromLat) * t;
            double lng = fromLng + (toLng - fromLng) * t;
            json.append(i > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"elevation\":%.2f,\"location\":{\"lat\":%.7f,\"lng\":%.7f}}",
                    elevationAt(lat, lng), lat, lng));
        }
        json.append("],\"status\":\"OK\"}");
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
