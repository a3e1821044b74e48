package com.example.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ weather service (weather/common), which can't be reached here: a local HTTP
 * server that answers from stubs/server/weather.json, keyed "province/city", with only the parts
 * that weather_type asks for, and the service's error form for a place it lacks.
 */
public class WeatherServer {

    /** Starts on a free port of this machine; the app's base address is baseUrl(server). */
    public static HttpServer start() throws IOException {
        JsonObject places = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/weather.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather/common", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            JsonObject place = places.getAsJsonObject(query.get("province") + "/" + query.get("city"));
            JsonObject answer = new JsonObject();
            if (place == null) {
                answer.addProperty("status", 400);
                answer.addProperty("message", "location not found");
            } else {
                JsonObject data = new JsonObject();
                for (String type : query.getOrDefault("weather_type", "").split("\\|")) {
                    if (place.has(type)) {
                        data.add(type, place.get(type));
                    }
                }
                answer.add("data", data);
                answer.addProperty("status", 200);
                answer.addProperty("message", "OK");
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
