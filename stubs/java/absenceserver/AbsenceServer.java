/*
 * Stand-in for the outside absence (leave-management) server, which can't be had here. It serves
 * HTTP on loopback and answers the plugin's four calls (connect, absence types, absence requests of
 * a month, synchro table), computing every answer from its JSON data file, read again on every call.
 */
package absenceserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.Set;

public class AbsenceServer {

    private final Path dataFile;
    private final HttpServer server;

    /** Starts the server on loopback; port 0 takes a free one. */
    public AbsenceServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Paths: /{domain}/webapi/integration/jiraconnector/connect, and /{domain}/api/... under the base URL it gives. */
    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            if (!keyAccepted(exchange, data.get("apiKey").getAsString())) {
                reply(exchange, 401, "{\"error\":\"UNAUTHORIZED\"}");
                return;
            }
            String[] path = exchange.getRequestURI().getPath().split("/", 3);
            String domain = path.length > 1 ? path[1] : "";
            String call = path.length > 2 ? path[2] : "";
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonArray requests = data.getAsJsonArray("absenceRequests");
            switch (call) {
                case "webapi/integration/jiraconnector/connect" -> {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("baseUrl", "http://127.0.0.1:" + getPort() + "/" + domain + "/api");
                    reply(exchange, 200, answer.toString());
                }
                case "api/get-absence-types" -> reply(exchange, 200, data.getAsJsonArray("absenceTypes").toString());
                case "api/get-absence-requests" -> {
                    JsonArray ofMonth = requestsOf(requests, Long.parseLong(query.get("type")),
                            Integer.parseInt(query.get("month")), Integer.parseInt(query.get("year")));
                    JsonObject answer = new JsonObject();
                    answer.add("absenceRequests", ofMonth);
                    answer.addProperty("hash", hash(ofMonth));
                    reply(exchange, 200, answer.toString());
                }
                case "api/get-synchro-table" -> reply(exchange, 200, synchroTable(requests).toString());
                default -> reply(exchange, 404, "{\"error\":\"NOT_FOUND\"}");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** Basic credentials whose password is the data file's API key. */
    private static boolean keyAccepted(HttpExchange exchange, String apiKey) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        return credentials.substring(credentials.indexOf(':') + 1).equals(apiKey);
    }

    /** The requests of the type with at least one day in the month. */
    private static JsonArray requestsOf(JsonArray requests, long type, int month, int year) {
        String prefix = String.format("%04d-%02d-", year, month);
        JsonArray found = new JsonArray();
        for (JsonElement request : requests) {
            JsonObject fields = request.getAsJsonObject();
            if (fields.get("typeId").getAsLong() == type && fields.getAsJsonArray("days").asList().stream()
                    .anyMatch(day -> day.getAsJsonObject().get("date").getAsString().startsWith(prefix))) {
                found.add(request);
            }
        }
        return found;
    }

    private record Period(long type, int year, int month) {
    }

    /** A record for each type, month and year that has requests, with the hash of those requests. */
    private static JsonArray synchroTable(JsonArray requests) {
        Set<Period> periods = new LinkedHashSet<>();
        for (JsonElement request : requests) {
            for (JsonElement day : request.getAsJsonObject().getAsJsonArray("days")) {
                LocalDate date = LocalDate.parse(day.getAsJsonObject().get("date").getAsString());
                periods.add(new Period(request.getAsJsonObject().get("typeId").getAsLong(), date.getYear(), date.getMonthValue()));
            }
        }
        JsonArray table = new JsonArray();
        for (Period period : periods) {
            JsonObject record = new JsonObject();
            record.addProperty("absenceType", period.type());
            record.addProperty("month", period.month());
            record.addProperty("year", period.year());
            record.addProperty("hash", hash(requestsOf(requests, period.type(), period.month(), period.year())));
            table.add(record);
        }
        return table;
    }

    private static String hash(JsonArray requests) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(requests.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
