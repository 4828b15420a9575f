package com.lannolio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's REST backend storage: the in-memory tables of the backend stand-in.
 * Every top-level array of data.json becomes a table of JSON objects; every other top-level value
 * is configuration. Nothing is written back to the file.
 */
public final class Db {

    private final JsonObject config = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Uploaded files by id: [0] = file name, [1] = content type, [2] = bytes. */
    final Map<String, Object[]> files = new LinkedHashMap<>();
    /** The day the backend started; "-3d" style dates in data.json count from it. */
    final LocalDate startDay = LocalDate.now();

    Db(File dataFile) throws Exception {
        JsonObject root;
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray() && !e.getKey().startsWith("_")) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    JsonObject o = row.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                        if (isRelativeDate(f.getValue())) {
                            f.setValue(new JsonPrimitive(relativeDate(f.getValue().getAsString()).toString()));
                        }
                    }
                    rows.add(o);
                }
            } else {
                config.add(e.getKey(), e.getValue());
            }
        }
    }

    private static boolean isRelativeDate(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsString().matches("[+-]\\d+d");
    }

    private LocalDate relativeDate(String v) {
        return startDay.plusDays(Long.parseLong(v.substring(0, v.length() - 1).replace("+", "")));
    }

    // ---- configuration ----

    public JsonElement config(String key) {
        return config.get(key);
    }

    public String configString(String key, String def) {
        JsonElement v = config.get(key);
        return v == null || v.isJsonNull() ? def : v.getAsString();
    }

    // ---- tables ----

    /** The live list of a table (created empty when unknown). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** First row whose field equals the value (text comparison), or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonObject o : table(table)) {
            if (s(o, key).equals(value == null ? "" : value)) {
                return o;
            }
        }
        return null;
    }

    /** All rows whose field equals the value. */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (s(o, key).equals(value == null ? "" : value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Adds a row with a new numeric id under idKey (one above the highest) and returns it. */
    public JsonObject insert(String table, String idKey, JsonObject row) {
        long max = 0;
        for (JsonObject o : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(o, idKey)));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not count
            }
        }
        row.addProperty(idKey, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** Keeps an uploaded file and returns its path relative to the base URL. */
    public synchronized String saveFile(Router.Part p) {
        String id = String.valueOf(files.size() + 1);
        String name = p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, new Object[]{name, p.contentType, p.bytes});
        return "files/" + id + "/" + name;
    }

    // ---- JSON helpers ----

    /** A field as text: "" when missing or null. */
    public static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** A JSON array field as a list of strings (empty when missing). */
    public static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement v = o == null ? null : o.get(key);
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    /** Builds an object from key/value pairs; values may be JsonElement, String, Number, Boolean, Collection or null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    public static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(el(x));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** The usual answer envelope. */
    public static JsonObject status(Object status, String message) {
        return obj("status", status, "message", message);
    }
}
