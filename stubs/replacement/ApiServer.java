// Stands for: the app's HTTP API (ApiRx: baseData.json, providersInfo.json, stationsNotIndexed.json, stationsIndexed.json,
// cities/details/{id}.json, cities/citiesSmall.json) and the forecast images that the app loads from S3 (ForecastDay:
// smogecast/ekoprognoza/PL{yyyyMMdd}{substance}[_00U|_12U].jpg and scale/scale_{name}.jpg). Serves them on 127.0.0.1 from
// the data files beside it (api/baseData.json, ../stations.json) and from placeholder images made at start; start() points
// the app at it through the system properties canary.api.url and canary.images.url, and canary.bq.url too: the usage
// records of the older screens (BqApi POSTs them to /) get HTTP 405, as the server answers GET only.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class ApiServer {
    private static final Pattern FORECAST_IMAGE =
            Pattern.compile("/smogecast/ekoprognoza/PL\\d{8}(AQI01|(P25|P10|CO|NO2|SO2|O3)_(00U|12U))\\.jpg");
    private static final Pattern SCALE_IMAGE = Pattern.compile("/scale/scale_(aqi|CO|NO2|ozon_max|ozon_avg|PM10|PM25|SO2)\\.jpg");
    private static final List<Long> SUPPORTED_TYPES = Arrays.asList(1L, 3L, 5L, 6L, 8L, 10L, 69L);

    private final HttpServer server;
    /** Path (without the leading slash) to JSON body. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final String lastModified;
    private final byte[] forecastImage = png(300, 300, 0x9CCC65);
    private final byte[] scaleImage = png(400, 40, 0x78909C);

    private ApiServer(int port) throws IOException {
        long now = System.currentTimeMillis();
        lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneOffset.UTC));
        JsonObject baseData = Servers.load("/replacement/api/baseData.json").getAsJsonObject();
        JsonObject data = Servers.stations(now);
        JsonArray stations = data.getAsJsonArray("stations");
        put("baseData.json", baseData);
        put("providersInfo.json", providers(stations));
        put("stationsNotIndexed.json", stations);
        JsonArray indexed = stations.deepCopy();
        indexed.forEach(station -> index(station.getAsJsonObject(), baseData));
        put("stationsIndexed.json", indexed);
        put("cities/citiesSmall.json", cities(data, now));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-replacement");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on {@code port} (0: any free port) and points the app's API and image bases at it. */
    public static ApiServer start(int port) {
        try {
            ApiServer apiServer = new ApiServer(port);
            System.setProperty("canary.api.url", apiServer.url());
            System.setProperty("canary.images.url", apiServer.url());
            System.setProperty("canary.bq.url", apiServer.url());
            return apiServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void put(String path, JsonElement body) {
        files.put(path, Servers.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = files.get(path.substring(1));
        String type = "application/json; charset=utf-8";
        // A forecast or scale path ending in .jpg gets a PNG body sent as image/png, not a JPEG.
        if (body == null && FORECAST_IMAGE.matcher(path).matches()) {
            body = forecastImage;
            type = "image/png";
        } else if (body == null && SCALE_IMAGE.matcher(path).matches()) {
            body = scaleImage;
            type = "image/png";
        }
        // HEAD is refused with 405 as well, unlike S3, which answers a HEAD for an image like its
        // GET, without the body.
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
        } else if (body == null) {
            send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else if (lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
            exchange.getResponseHeaders().set("Last-Modified", lastModified);
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
        } else {
            exchange.getResponseHeaders().set("Cache-Control", "public, max-age=60");
            exchange.getResponseHeaders().set("Last-Modified", lastModified);
            send(exchange, 200, type, body);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Each source with its number of stations (model ProviderInfo). */
    private static JsonArray providers(JsonArray stations) {
        Map<String, Long> counts = new LinkedHashMap<>();
        stations.forEach(station -> counts.merge(station.getAsJsonObject().get("source").getAsString(), 1L, Long::sum));
        JsonArray providers = new JsonArray();
        counts.forEach((name, number) -> {
            JsonObject provider = new JsonObject();
            provider.addProperty("name", name);
            provider.addProperty("stationNumber", number);
            providers.add(provider);
        });
        return providers;
    }

    /**
     * Sets each supported sensor's index, qualityIndexLevel (Polish index) and limit (percent of the Polish norm), and
     * lowestSensor: the sensor with the highest index, on a tie the higher limit (as Station.calculateIndexAndLimits does).
     */
    private static void index(JsonObject station, JsonObject baseData) {
        JsonObject worst = null;
        for (JsonElement element : station.getAsJsonArray("sensors")) {
            JsonObject sensor = element.getAsJsonObject();
            long type = sensor.get("type").getAsLong();
            if (!SUPPORTED_TYPES.contains(type) || sensor.get("value").isJsonNull()) {
                continue;
            }
            double value = sensor.get("value").getAsDouble();
            for (JsonElement index : baseData.getAsJsonArray("indexes")) {
                if (index.getAsJsonObject().get("type").getAsLong() != type) {
                    continue;
                }
                for (JsonElement level : index.getAsJsonObject().getAsJsonArray("indexLevelsPL")) {
                    if (value >= level.getAsJsonObject().get("start").getAsLong() && value < level.getAsJsonObject().get("end").getAsLong()) {
                        sensor.add("qualityIndexLevel", level.deepCopy());
                        sensor.addProperty("index", level.getAsJsonObject().get("quality").getAsInt());
                        break;
                    }
                }
                break;
            }
            for (JsonElement norm : baseData.getAsJsonArray("normsPl")) {
                if (norm.getAsJsonObject().get("typeId").getAsLong() == type) {
                    sensor.addProperty("limit", Math.round(value / norm.getAsJsonObject().get("limit").getAsLong() * 100 * 100) / 100.0);
                    break;
                }
            }
            if (sensor.has("index") && (worst == null
                    || sensor.get("index").getAsInt() > worst.get("index").getAsInt()
                    || sensor.get("index").getAsInt() == worst.get("index").getAsInt() && worst.has("limit") && sensor.has("limit")
                    && sensor.get("limit").getAsDouble() > worst.get("limit").getAsDouble())) {
                worst = sensor;
            }
        }
        if (worst != null) {
            station.add("lowestSensor", worst.deepCopy());
        }
    }

    /**
     * The cities ranked by their current PM10 average, cleanest first, as citiesSmall.json; each city with its stations
     * is also put as cities/details/{id}.json. Current averages take the fresh stations (latest reading under 3 h old),
     * 24 h averages the readings of the last 24 h; the Gios ones only the GIOS stations.
     */
    private JsonObject cities(JsonObject data, long now) {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject().deepCopy();
            List<JsonObject> stations = new ArrayList<>();
            city.getAsJsonArray("stationIds").forEach(id -> stations.add(Servers.station(data, id.getAsLong())));
            List<JsonObject> gios = stations.stream().filter(station -> "GIOS".equals(station.get("source").getAsString())).toList();
            city.addProperty("avgPm10", average(stations, 3, now));
            city.addProperty("avgPm25", average(stations, 69, now));
            city.addProperty("avg24hPm10", average24h(stations, 3, now));
            city.addProperty("avg24hPm25", average24h(stations, 69, now));
            city.addProperty("avg24hPm10Gios", average24h(gios, 3, now));
            city.addProperty("avg24hPm25Gios", average24h(gios, 69, now));
            city.addProperty("stationsNum", stations.size());
            city.addProperty("stationsNumGios", gios.size());
            city.add("stations", Servers.array(stations));
            cities.add(city);
        }
        cities.sort(Comparator.comparing(city -> city.get("avgPm10").isJsonNull() ? Double.MAX_VALUE : city.get("avgPm10").getAsDouble()));
        JsonArray small = new JsonArray();
        for (int i = 0; i < cities.size(); i++) {
            JsonObject city = cities.get(i);
            city.addProperty("rank", i + 1);
            city.addProperty("rankAll", cities.size());
            put("cities/details/" + city.get("id").getAsString() + ".json", city);
            JsonObject withoutStations = city.deepCopy();
            withoutStations.remove("stations");
            small.add(withoutStations);
        }
        JsonObject response = new JsonObject();
        response.addProperty("timestamp", now);
        response.add("cities", small);
        return response;
    }

    /** Average of the latest values of this type over the stations whose latest reading is under 3 h old; null if none. */
    private static Double average(List<JsonObject> stations, long type, long now) {
        List<Double> values = new ArrayList<>();
        for (JsonObject station : stations) {
            for (JsonElement sensor : station.getAsJsonArray("sensors")) {
                JsonObject s = sensor.getAsJsonObject();
                if (s.get("type").getAsLong() == type && !s.get("value").isJsonNull() && now - station.get("latestTimestamp").getAsLong() < 3 * Servers.HOUR) {
                    values.add(s.get("value").getAsDouble());
                }
            }
        }
        return round(values);
    }

    /** Average of the readings of this type over the last 24 h; null if none. */
    private static Double average24h(List<JsonObject> stations, long type, long now) {
        List<Double> values = new ArrayList<>();
        for (JsonObject station : stations) {
            for (Servers.Reading reading : Servers.readings(station)) {
                if (reading.typeId() == type && reading.value() != null && reading.time() > now - 24 * Servers.HOUR) {
                    values.add(reading.value());
                }
            }
        }
        return round(values);
    }

    private static Double round(List<Double> values) {
        return values.isEmpty() ? null : Math.round(values.stream().mapToDouble(Double::doubleValue).average().orElse(0) * 10) / 10.0;
    }

    /** A solid-colour PNG. */
    private static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
