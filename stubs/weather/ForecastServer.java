/*
 * Stand-in for the weather forecast service the app's AsyncWeather asks for its daily forecast,
 * because that service is a remote server that can't be had here. A small HTTP server on the
 * loopback address answers GET /forecast?lat=..&lon=..&cnt=.. with the JSON WeatherParser reads,
 * computed from the request: temperatures (Celsius) from the latitude and the day of the year,
 * cloudiness from a deterministic function of latitude, longitude and day, one day per entry
 * starting today (UTC), each dated at its solar noon at the given longitude.
 * Start: java -cp target/classes weather.ForecastServer [port]   (default 8089)
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ForecastServer {

    private static HttpServer server;

    /** Starts on the loopback address; port 0 takes a free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/forecast", ForecastServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Forecast stand-in listening on http://127.0.0.1:" + port + "/forecast");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            body = forecast(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
                    Integer.parseInt(query.get("cnt")), LocalDate.now(ZoneOffset.UTC));
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"message\":\"expected lat, lon and cnt\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The forecast JSON for count days starting at first. */
    static String forecast(double lat, double lon, int count, LocalDate first) {
        StringBuilder json = new StringBuilder();
        json.append("{\"city\":{\"name\":\"")
                .append(String.format(Locale.ROOT, "%.2f%s %.2f%s",
                        Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E"))
                .append("\",\"country\":\"").append(lat < 0 ? "S" : "N").append(lon < 0 ? "W" : "E")
                .append("\"},\"list\":[");
        for (int i = 0; i < count; i++) {
            LocalDate date = first.plusDays(i);
            // Solar noon at this longitude, which stays inside the same UTC date for |lon| < 180.
            long dt = date.toEpochDay() * 86400L + 43200L - Math.round(lon * 240);
            double cloud = cloudiness(lat, lon, date.toEpochDay());

            // Yearly mean falls from 27 C at the equator to -25 C at the poles; the seasonal swing
            // grows with latitude and peaks in mid-July (north) or mid-January (south).
            double latFraction = Math.abs(lat) / 90;
            double mean = 27 - 52 * latFraction * latFraction;
            double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 197) / 365.25) * Math.signum(lat);
            double day = mean + 20 * latFraction * season - 3 * cloud;
            // Clouds narrow the daily range.
            double range = 9 - 6 * cloud;
            double morning = day - 0.7 * range;
            double evening = day - 0.3 * range;

            if (i > 0) json.append(',');
            json.append("{\"dt\":").append(dt)
                    .append(",\"temp\":{")
                    .append(String.format(Locale.ROOT, "\"morn\":%.2f,\"day\":%.2f,\"eve\":%.2f", morning, day, evening))
                    .append("},\"weather\":[").append(weather(cloud, day)).append("]}");
        }
        return json.append("]}").toString();
    }

    /** 0..1, the same for the same place and day. */
    static double cloudiness(double lat, double lon, long epochDay) {
        double x = Math.sin(lat * 12.9898 + lon * 78.233 + epochDay * 37.719) * 43758.5453;
        return x - Math.floor(x);
    }

    private static String weather(double cloud, double temperature) {
        boolean freezing = temperature < 0;
        return cloud < 0.20 ? entry(800, "Clear", "clear sky")
                : cloud < 0.35 ? entry(801, "Clouds", "few clouds")
                : cloud < 0.50 ? entry(802, "Clouds", "scattered clouds")
                : cloud < 0.65 ? entry(803, "Clouds", "broken clouds")
                : cloud < 0.80 ? entry(804, "Clouds", "overcast clouds")
                : cloud < 0.88 ? (freezing ? entry(600, "Snow", "light snow") : entry(500, "Rain", "light rain"))
                : cloud < 0.94 ? entry(701, "Mist", "mist")
                : freezing ? entry(601, "Snow", "snow") : entry(211, "Thunderstorm", "thunderstorm");
    }

    private static String entry(int id, String main, String description) {
        return "{\"id\":" + id + ",\"main\":\"" + main + "\",\"description\":\"" + description + "\"}";
    }
}
