// Stands for: the outside servers of the app, as a whole: starts the replacements of the HTTP API with the forecast images
// (ApiServer) and of AWS Cognito identity with DynamoDB (AwsServer), and holds the data both serve: the stations of
// replacement/stations.json with their dates shifted to now, and their readings over the last days.
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves made-up station data rather than real data, and main starts ApiServer and AwsServer,
 * prints the matching system properties, then blocks forever. stations moves every sensor date by
 * one offset so the newest date becomes now. readings builds hourly values for each valued sensor
 * over the last 7 days: a daily cycle scaled to the sensor's value, plus noise seeded by its id so
 * it repeats on every start, with every 23rd value left null.
 */
public final class Servers {
    static final Gson GSON = new Gson();
    static final long HOUR = 3_600_000L;
    /** Readings go back this many hours from each sensor's latest date (the chart's longest span is 7 days). */
    static final int READING_HOURS = 7 * 24;

    private Servers() {
    }

    /**
     * Starts both replacements on free ports (or the ports given), prints the system properties that point an app's
     * process at them, and keeps running. (Here the AWS SDK is not set up: start() does that in the app's process.)
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        ApiServer api = ApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        AwsServer aws = new AwsServer(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("API and forecast images: " + api.url());
        System.out.println("AWS (Cognito identity, DynamoDB): " + aws.url());
        System.out.println("-Dcanary.api.url=" + api.url() + " -Dcanary.images.url=" + api.url() + " -Dcanary.bq.url=" + api.url()
                + " -Dcanary.aws.protocol=HTTP -Dcom.amazonaws.regions.RegionUtils.fileOverride=" + aws.regionsFile());
        Thread.currentThread().join();
    }

    /** A JSON data file of the class path; comments are allowed in it. */
    static JsonElement load(String resource) {
        try (Reader reader = new InputStreamReader(Servers.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** stations.json with every date shifted so the newest one is {@code now}; latestTimestamp is the newest sensor date. */
    static JsonObject stations(long now) {
        JsonObject data = load("/replacement/stations.json").getAsJsonObject();
        long newest = 0;
        for (JsonElement station : data.getAsJsonArray("stations")) {
            for (JsonElement sensor : station.getAsJsonObject().getAsJsonArray("sensors")) {
                newest = Math.max(newest, sensor.getAsJsonObject().get("date").getAsLong());
            }
        }
        for (JsonElement element : data.getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject();
            long latest = 0;
            for (JsonElement element2 : station.getAsJsonArray("sensors")) {
                JsonObject sensor = element2.getAsJsonObject();
                long date = sensor.get("date").getAsLong() + now - newest;
                sensor.addProperty("date", date);
                sensor.addProperty("stationId", station.get("id").getAsLong());
                latest = Math.max(latest, date);
            }
            station.addProperty("latestTimestamp", latest);
        }
        return data;
    }

    /** One reading of a sensor; value is null for a reading that came without a value. */
    record Reading(long sensorId, long stationId, long typeId, long time, Double value) {
    }

    /**
     * Hourly readings of each sensor that has a value, from READING_HOURS before its latest date up to it; the latest
     * is the sensor's value, the earlier ones follow a daily cycle (by the hour of day) with noise that is the same on every start.
     * Every 23rd reading has no value.
     */
    static List<Reading> readings(JsonObject station) {
        List<Reading> readings = new ArrayList<>();
        for (JsonElement element : station.getAsJsonArray("sensors")) {
            JsonObject sensor = element.getAsJsonObject();
            if (sensor.get("value").isJsonNull()) {
                continue;
            }
            long sensorId = sensor.get("id").getAsLong();
            double value = sensor.get("value").getAsDouble();
            long date = sensor.get("date").getAsLong();
            Random random = new Random(sensorId);
            double latestCycle = cycle(date);
            for (int hour = 0; hour <= READING_HOURS; hour++) {
                long time = date - hour * HOUR;
                double noise = hour == 0 ? 0 : (random.nextDouble() - 0.5) * 0.3;
                double past = Math.max(value * 0.1, value * (cycle(time) + noise) / latestCycle);
                Double stored = hour % 23 == 11 ? null : Math.round(past * 10) / 10.0;
                readings.add(new Reading(sensorId, station.get("id").getAsLong(), sensor.get("type").getAsLong(), time, stored));
            }
        }
        return readings;
    }

    /** Higher in the evening and night, lower in the afternoon. */
    private static double cycle(long time) {
        double hourOfDay = (time % (24 * HOUR)) / (double) HOUR;
        return 1 + 0.3 * Math.cos(2 * Math.PI * (hourOfDay - 20) / 24);
    }

    /** A station of {@code data} by id, or null. */
    static JsonObject station(JsonObject data, long id) {
        for (JsonElement station : data.getAsJsonArray("stations")) {
            if (station.getAsJsonObject().get("id").getAsLong() == id) {
                return station.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray array(List<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }
}
