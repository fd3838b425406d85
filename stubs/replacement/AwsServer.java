// Stands for: the AWS services that RepositoryDynamoDbImpl (and AwsHelper) reach through the AWS Android SDK: Cognito
// identity (GetId, GetCredentialsForIdentity: a plain stand-in that hands out ids and credentials of the real format) and
// DynamoDB (Query, Scan, PutItem and UpdateItem, which DynamoDBMapper.save sends, done over the items that it holds).
// Tables: Station (StationAws, from ../stations.json), SensorReading (SensorReadingAws, the readings of Servers.readings),
// Message (MessageAws, aws/messages.json), UserData (TokenTable, aws/userData.json). JSON protocol on 127.0.0.1; start()
// writes a regions file with its endpoints for eu-central-1 and points the SDK at it through the system properties
// com.amazonaws.regions.RegionUtils.fileOverride and canary.aws.protocol (HTTP).
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public final class AwsServer {
    private static final String DYNAMODB = "DynamoDB_20120810.";
    private static final String COGNITO = "AWSCognitoIdentityService.";

    private final HttpServer server;
    private final Path regionsFile;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A table: its key schema (attribute names and types, N or S) and its items (attribute name to value). */
    private static final class Table {
        final String hashKey, hashType, rangeKey, rangeType;
        final List<JsonObject> items = new ArrayList<>();

        Table(String hashKey, String hashType, String rangeKey, String rangeType) {
            this.hashKey = hashKey;
            this.hashType = hashType;
            this.rangeKey = rangeKey;
            this.rangeType = rangeType;
        }
    }

    /** An error answer: its type (the part after '#' of __type) and message. */
    private static final class AwsError extends RuntimeException {
        final String type;

        AwsError(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    AwsServer(int port) throws IOException {
        long now = System.currentTimeMillis();
        Table stations = table("Station", "id", "N", null, null);
        Table readings = table("SensorReading", "sensorId", "N", "time", "N");
        for (JsonElement element : Servers.stations(now).getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", value(station.get("id")));
            item.add("addressStreet", value(station.get("address")));
            item.add("originStationId", value(station.get("idOri")));
            item.add("source", value(station.get("source")));
            item.add("city", value(station.get("city")));
            item.add("gegrLat", value(station.get("lat")));
            item.add("gegrLon", value(station.get("lon")));
            JsonArray sensors = new JsonArray();
            for (JsonElement sensor : station.getAsJsonArray("sensors")) {
                JsonObject s = sensor.getAsJsonObject();
                JsonObject map = new JsonObject();
                map.add("id", value(s.get("id")));
                if (!s.get("value").isJsonNull()) {
                    map.add("measurementValue", value(s.get("value")));
                }
                map.add("measurementDate", value(s.get("date")));
                map.add("stationId", value(s.get("stationId")));
                map.add("typeId", value(s.get("type")));
                JsonObject m = new JsonObject();
                m.add("M", map);
                sensors.add(m);
            }
            JsonObject list = new JsonObject();
            list.add("L", sensors);
            item.add("sensorSimpleAws", list);
            stations.items.add(item);
            for (Servers.Reading reading : Servers.readings(station)) {
                JsonObject r = new JsonObject();
                r.add("sensorId", value(new JsonPrimitive(reading.sensorId())));
                r.add("time", value(new JsonPrimitive(reading.time())));
                if (reading.value() != null) {
                    r.add("value", value(new JsonPrimitive(reading.value())));
                }
                r.add("stationId", value(new JsonPrimitive(reading.stationId())));
                r.add("typeId", value(new JsonPrimitive(reading.typeId())));
                readings.items.add(r);
            }
        }
        load(table("Message", "id", "N", null, null), "/replacement/aws/messages.json");
        load(table("UserData", "installationId", "S", null, null), "/replacement/aws/userData.json");

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "aws-replacement");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
        String endpoints = "";
        for (String service : Arrays.asList("cognito-identity", "dynamodb")) {
            endpoints += "<Endpoint><ServiceName>" + service + "</ServiceName><Http>true</Http><Https>true</Https><Hostname>127.0.0.1:"
                    + port() + "</Hostname></Endpoint>";
        }
        regionsFile = Files.createTempFile("aws-regions", ".xml");
        regionsFile.toFile().deleteOnExit();
        Files.writeString(regionsFile, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XML><Regions><Region><Name>eu-central-1</Name>"
                + "<Domain>amazonaws.com</Domain>" + endpoints + "</Region></Regions></XML>");
    }

    /**
     * Starts the server on {@code port} (0: any free port) and points the SDK at it: the regions file override (read
     * again now, in case the SDK read its regions before) and the protocol of the app's AWS clients.
     */
    public static AwsServer start(int port) {
        try {
            AwsServer awsServer = new AwsServer(port);
            System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", awsServer.regionsFile().toString());
            System.setProperty("canary.aws.protocol", "HTTP");
            com.amazonaws.regions.RegionUtils.init();
            return awsServer;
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

    public Path regionsFile() {
        return regionsFile;
    }

    public void stop() {
        server.stop(0);
    }

    private Table table(String name, String hashKey, String hashType, String rangeKey, String rangeType) {
        Table table = new Table(hashKey, hashType, rangeKey, rangeType);
        tables.put(name, table);
        return table;
    }

    /** Items of a data file: plain JSON objects, attribute name to value. */
    private static void load(Table table, String resource) {
        for (JsonElement element : Servers.load(resource).getAsJsonArray()) {
            JsonObject item = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(entry -> item.add(entry.getKey(), value(entry.getValue())));
            table.items.add(item);
        }
    }

    /** A plain JSON value as a DynamoDB attribute value (booleans as the mapper stores them: N 1 or 0). */
    private static JsonObject value(JsonElement plain) {
        JsonObject value = new JsonObject();
        if (plain.isJsonArray()) {
            JsonArray list = new JsonArray();
            plain.getAsJsonArray().forEach(element -> list.add(value(element)));
            value.add("L", list);
        } else if (plain.isJsonObject()) {
            JsonObject map = new JsonObject();
            plain.getAsJsonObject().entrySet().forEach(entry -> map.add(entry.getKey(), value(entry.getValue())));
            value.add("M", map);
        } else if (plain.getAsJsonPrimitive().isBoolean()) {
            value.addProperty("N", plain.getAsBoolean() ? "1" : "0");
        } else if (plain.getAsJsonPrimitive().isNumber()) {
            value.addProperty("N", plain.getAsBigDecimal().toPlainString());
        } else {
            value.addProperty("S", plain.getAsString());
        }
        return value;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Only the X-Amz-Target header is read here; the request's signature is never checked,
        // unlike AWS, which rejects requests with an invalid Signature Version 4 signature.
        String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
        String contentType = target.startsWith(COGNITO) ? "application/x-amz-json-1.1" : "application/x-amz-json-1.0";
        int status = 200;
        JsonObject response;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            synchronized (this) {
                response = switch (target) {
                    case COGNITO + "GetId" -> getId(request);
                    case COGNITO + "GetCredentialsForIdentity" -> getCredentials(request);
                    case DYNAMODB + "Query" -> query(request);
                    case DYNAMODB + "Scan" -> scan(request);
                    case DYNAMODB + "PutItem" -> putItem(request);
                    case DYNAMODB + "UpdateItem" -> updateItem(request);
                    default -> throw new AwsError("UnknownOperationException", "Unknown operation " + target);
                };
            }
        } catch (AwsError e) {
            status = 400;
            response = new JsonObject();
            response.addProperty("__type", (target.startsWith(DYNAMODB) ? "com.amazonaws.dynamodb.v20120810#" : "") + e.type);
            response.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            response = new JsonObject();
            response.addProperty("__type", "SerializationException");
            response.addProperty("message", String.valueOf(e.getMessage()));
        }
        byte[] body = Servers.GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        exchange.getResponseHeaders().set("x-amz-crc32", Long.toString(crc32.getValue()));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Cognito identity

    private JsonObject getId(JsonObject request) {
        // A request without IdentityPoolId still gets an id, prefixed eu-central-1, in this stub;
        // the real GetId requires that parameter and fails without it.
        String pool = request.has("IdentityPoolId") ? request.get("IdentityPoolId").getAsString() : "";
        JsonObject response = new JsonObject();
        response.addProperty("IdentityId", (pool.contains(":") ? pool.substring(0, pool.indexOf(':')) : "eu-central-1") + ":" + UUID.randomUUID());
        return response;
    }

    private JsonObject getCredentials(JsonObject request) {
        // Any IdentityId string gets fresh random credentials here, even one this stub never
        // issued; real Cognito only answers for identities that exist in the pool.
        if (!request.has("IdentityId")) {
            throw new AwsError("InvalidParameterException", "IdentityId is required");
        }
        JsonObject credentials = new JsonObject();
        credentials.addProperty("AccessKeyId", "ASIA" + randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567", 16));
        credentials.addProperty("SecretKey", randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", 40));
        credentials.addProperty("SessionToken", randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", 300));
        credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
        JsonObject response = new JsonObject();
        response.add("IdentityId", request.get("IdentityId"));
        response.add("Credentials", credentials);
        return response;
    }

    private String randomText(String letters, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(letters.charAt(random.nextInt(letters.length())));
        }
        return text.toString();
    }

    // DynamoDB

    private Table table(JsonObject request) {
        Table table = tables.get(request.has("TableName") ? request.get("TableName").getAsString() : "");
        if (table == null) {
            throw new AwsError("ResourceNotFoundException", "Requested resource not found");
        }
        return table;
    }

    private JsonObject query(JsonObject request) {
        Table table = table(request);
        // Only the legacy KeyConditions parameter is understood, so a request that uses
        // KeyConditionExpression fails with the error below, while real DynamoDB accepts either
        // form.
        JsonObject conditions = request.getAsJsonObject("KeyConditions");
        if (conditions == null || !conditions.has(table.hashKey)
                || !"EQ".equals(conditions.getAsJsonObject(table.hashKey).get("ComparisonOperator").getAsString())) {
            throw new AwsError("ValidationException", "Query condition missed key schema element: " + table.hashKey);
        }
        for (Map.Entry<String, JsonElement> condition : conditions.entrySet()) {
            String type = condition.getKey().equals(table.hashKey) ? table.hashType
                    : condition.getKey().equals(table.rangeKey) ? table.rangeType : null;
            if (type == null) {
                throw new AwsError("ValidationException", "Query condition missed key schema element: " + condition.getKey());
            }
            for (JsonElement value : condition.getValue().getAsJsonObject().getAsJsonArray("AttributeValueList")) {
                if (!value.getAsJsonObject().has(type)) {
                    throw new AwsError("ValidationException", "One or more parameter values were invalid: Condition parameter type does not match schema type");
                }
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : table.items) {
            if (matches(item, conditions, "AND")) {
                items.add(item);
            }
        }
        if (table.rangeKey != null) {
            items.sort((a, b) -> compare(a.getAsJsonObject(table.rangeKey), b.getAsJsonObject(table.rangeKey)));
        }
        if (request.has("ScanIndexForward") && !request.get("ScanIndexForward").getAsBoolean()) {
            Collections.reverse(items);
        }
        // AttributesToGet and ProjectionExpression are ignored, so whole items always come back,
        // where DynamoDB returns only the attributes that were asked for.
        return page(table, items, request, request.getAsJsonObject("QueryFilter"));
    }

    private JsonObject scan(JsonObject request) {
        Table table = table(request);
        // Segment and TotalSegments are ignored, so each parallel-scan segment would see the whole
        // table instead of its own share.
        return page(table, table.items, request, request.getAsJsonObject("ScanFilter"));
    }

    /** One page of {@code items}: after ExclusiveStartKey, at most Limit evaluated, then the filter; Select COUNT gives no items. */
    private static JsonObject page(Table table, List<JsonObject> items, JsonObject request, JsonObject filter) {
        int start = 0;
        if (request.has("ExclusiveStartKey")) {
            JsonObject startKey = request.getAsJsonObject("ExclusiveStartKey");
            while (start < items.size() && !key(table, items.get(start)).equals(startKey)) {
                start++;
            }
            start++;
        }
        // Only Limit ends a page; the stub has no 1 MB cap per response, so a large table comes
        // back in one page without a LastEvaluatedKey where DynamoDB would split it.
        int end = request.has("Limit") ? Math.min(items.size(), start + request.get("Limit").getAsInt()) : items.size();
        String operator = request.has("ConditionalOperator") ? request.get("ConditionalOperator").getAsString() : "AND";
        JsonArray found = new JsonArray();
        for (JsonObject item : items.subList(Math.min(start, end), end)) {
            if (filter == null || matches(item, filter, operator)) {
                found.add(item.deepCopy());
            }
        }
        JsonObject response = new JsonObject();
        if (!(request.has("Select") && "COUNT".equals(request.get("Select").getAsString()))) {
            response.add("Items", found);
        }
        response.addProperty("Count", found.size());
        response.addProperty("ScannedCount", Math.max(0, end - start));
        if (end < items.size()) {
            response.add("LastEvaluatedKey", key(table, items.get(end - 1)));
        }
        return response;
    }

    private JsonObject putItem(JsonObject request) {
        Table table = table(request);
        // Expected, ConditionExpression and ReturnValues are ignored: the item always replaces any
        // item with the same key and the answer is empty, whereas DynamoDB checks the condition
        // first and may throw ConditionalCheckFailedException.
        JsonObject item = request.getAsJsonObject("Item");
        table.items.remove(find(table, key(table, item)));
        table.items.add(item);
        return new JsonObject();
    }

    /** AttributeUpdates: PUT sets, DELETE (without a value) removes, ADD adds to a number; a missing item is made; ReturnValues ALL_NEW. */
    private JsonObject updateItem(JsonObject request) {
        Table table = table(request);
        JsonObject key = key(table, request.getAsJsonObject("Key"));
        JsonObject old = find(table, key);
        JsonObject item = old == null ? key.deepCopy() : old.deepCopy();
        JsonObject updates = request.has("AttributeUpdates") ? request.getAsJsonObject("AttributeUpdates") : new JsonObject();
        for (Map.Entry<String, JsonElement> update : updates.entrySet()) {
            String name = update.getKey();
            JsonObject change = update.getValue().getAsJsonObject();
            String action = change.has("Action") ? change.get("Action").getAsString() : "PUT";
            if (name.equals(table.hashKey) || name.equals(table.rangeKey)) {
                throw new AwsError("ValidationException", "One or more parameter values were invalid: Cannot update attribute " + name
                        + ". This attribute is part of the key");
            }
            // DELETE with a value removes elements from a set in DynamoDB, and ADD also adds to
            // sets there; here both cases reach the ValidationException below.
            if ("DELETE".equals(action) && !change.has("Value")) {
                item.remove(name);
            } else if ("PUT".equals(action)) {
                item.add(name, change.get("Value"));
            } else if ("ADD".equals(action) && change.getAsJsonObject("Value").has("N")) {
                BigDecimal sum = new BigDecimal(change.getAsJsonObject("Value").get("N").getAsString());
                if (item.has(name)) {
                    sum = sum.add(new BigDecimal(item.getAsJsonObject(name).get("N").getAsString()));
                }
                JsonObject number = new JsonObject();
                number.addProperty("N", sum.toPlainString());
                item.add(name, number);
            } else {
                throw new AwsError("ValidationException", "Action " + action + " is not supported here for " + name);
            }
        }
        table.items.remove(old);
        table.items.add(item);
        JsonObject response = new JsonObject();
        // Only ALL_NEW returns attributes; ALL_OLD, UPDATED_OLD and UPDATED_NEW return none here,
        // although DynamoDB supports them. Expected conditions on the update are also never
        // checked.
        if (request.has("ReturnValues") && "ALL_NEW".equals(request.get("ReturnValues").getAsString())) {
            response.add("Attributes", item);
        }
        return response;
    }

    /** The key attributes of {@code item}; an error when one is missing or of another type than the table's. */
    private static JsonObject key(Table table, JsonObject item) {
        JsonObject key = new JsonObject();
        for (String[] attribute : new String[][]{{table.hashKey, table.hashType}, {table.rangeKey, table.rangeType}}) {
            if (attribute[0] == null) {
                continue;
            }
            if (item == null || !item.has(attribute[0]) || !item.getAsJsonObject(attribute[0]).has(attribute[1])) {
                throw new AwsError("ValidationException", "One or more parameter values were invalid: Missing the key " + attribute[0]
                        + " in the item, or its type does not match the schema");
            }
            key.add(attribute[0], item.get(attribute[0]));
        }
        return key;
    }

    private static JsonObject find(Table table, JsonObject key) {
        for (JsonObject item : table.items) {
            if (key(table, item).equals(key)) {
                return item;
            }
        }
        return null;
    }

    /** Whether {@code item} meets the conditions (attribute name to ComparisonOperator and AttributeValueList), AND or OR. */
    private static boolean matches(JsonObject item, JsonObject conditions, String operator) {
        boolean any = false;
        boolean all = true;
        for (Map.Entry<String, JsonElement> entry : conditions.entrySet()) {
            JsonObject condition = entry.getValue().getAsJsonObject();
            List<JsonObject> values = new ArrayList<>();
            if (condition.has("AttributeValueList")) {
                condition.getAsJsonArray("AttributeValueList").forEach(value -> values.add(value.getAsJsonObject()));
            }
            boolean met = meets(item.has(entry.getKey()) ? item.getAsJsonObject(entry.getKey()) : null,
                    condition.get("ComparisonOperator").getAsString(), values);
            any |= met;
            all &= met;
        }
        return "OR".equals(operator) ? any : all;
    }

    private static boolean meets(JsonObject value, String operator, List<JsonObject> values) {
        return switch (operator) {
            case "NULL" -> value == null;
            case "NOT_NULL" -> value != null;
            case "NE" -> value == null || compare(value, values.get(0)) != 0;
            case "IN" -> value != null && values.stream().anyMatch(v -> compare(value, v) == 0);
            case "CONTAINS" -> value != null && contains(value, values.get(0));
            case "NOT_CONTAINS" -> value != null && !contains(value, values.get(0));
            case "EQ" -> value != null && compare(value, values.get(0)) == 0;
            case "LT" -> value != null && type(value).equals(type(values.get(0))) && compare(value, values.get(0)) < 0;
            case "LE" -> value != null && type(value).equals(type(values.get(0))) && compare(value, values.get(0)) <= 0;
            case "GT" -> value != null && type(value).equals(type(values.get(0))) && compare(value, values.get(0)) > 0;
            case "GE" -> value != null && type(value).equals(type(values.get(0))) && compare(value, values.get(0)) >= 0;
            case "BEGINS_WITH" -> value != null && value.has("S") && values.get(0).has("S")
                    && value.get("S").getAsString().startsWith(values.get(0).get("S").getAsString());
            case "BETWEEN" -> value != null && type(value).equals(type(values.get(0))) && compare(value, values.get(0)) >= 0
                    && compare(value, values.get(1)) <= 0;
            default -> throw new AwsError("ValidationException", "Unsupported ComparisonOperator " + operator);
        };
    }

    /** A substring of a string, or an element of a set or list. */
    private static boolean contains(JsonObject value, JsonObject wanted) {
        String type = type(value);
        if ("S".equals(type)) {
            return wanted.has("S") && value.get("S").getAsString().contains(wanted.get("S").getAsString());
        }
        if (!type.endsWith("S") && !"L".equals(type)) {
            return false;
        }
        for (JsonElement element : value.getAsJsonArray(type)) {
            JsonObject member = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            if (!element.isJsonObject()) {
                member.add(type.substring(0, 1), element);
            }
            if (compare(member, wanted) == 0) {
                return true;
            }
        }
        return false;
    }

    private static String type(JsonObject value) {
        return value.keySet().iterator().next();
    }

    /** Numbers by value, strings by their UTF-8 bytes, other values by their JSON; values of different types are unequal. */
    private static int compare(JsonObject a, JsonObject b) {
        if (!type(a).equals(type(b))) {
            return type(a).compareTo(type(b));
        }
        if (a.has("N")) {
            return new BigDecimal(a.get("N").getAsString()).compareTo(new BigDecimal(b.get("N").getAsString()));
        }
        if (a.has("S")) {
            return Arrays.compareUnsigned(a.get("S").getAsString().getBytes(StandardCharsets.UTF_8),
                    b.get("S").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return a.toString().compareTo(b.toString());
    }
}
