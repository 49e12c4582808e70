/* Part of the local stand-in for the app's backend (the real servers cannot be reached here): the type of a reply's
 * "data" as the app's bean reads it (see Routes), and the fitting of stored JSON to it, so that what the app posted
 * comes back in the types its beans declare (ids as numbers or strings, lists, defaults for absent numbers). */
package com.eldeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

final class Shape {

    /** 's', 'i', 'd', 'b', 'a' (any), 'm' (map of day, or month, to records), '{' object, '[' list. */
    final char kind;
    final Map<String, Shape> fields = new LinkedHashMap<>();
    Shape element;
    /** For 'm': keyed by month (yyyy-MM) instead of by day. */
    boolean byMonth;
    /** For 's': a day without its year (MM-dd), as a caller that adds the year itself reads it. */
    boolean monthDay;

    private Shape(char kind) {
        this.kind = kind;
    }

    static final Shape ANY = new Shape('a');

    static Shape parse(String text) {
        if (text == null || text.isEmpty() || "-".equals(text)) return ANY;
        int[] pos = {0};
        return read(text, pos);
    }

    private static Shape read(String t, int[] p) {
        char c = t.charAt(p[0]);
        if (c == '{') {
            Shape s = new Shape('{');
            p[0]++;
            while (p[0] < t.length() && t.charAt(p[0]) != '}') {
                int colon = t.indexOf(':', p[0]);
                String name = t.substring(p[0], colon);
                p[0] = colon + 1;
                s.fields.put(name, read(t, p));
                if (p[0] < t.length() && t.charAt(p[0]) == ',') p[0]++;
            }
            p[0]++;
            return s;
        }
        if (c == '[') {
            Shape s = new Shape('[');
            p[0]++;
            s.element = t.charAt(p[0]) == ']' ? ANY : read(t, p);
            p[0]++;
            return s;
        }
        int end = p[0];
        while (end < t.length() && ",}]".indexOf(t.charAt(end)) < 0) end++;
        String word = t.substring(p[0], end);
        p[0] = end;
        switch (word) {
            case "s":
            case "i":
            case "d":
            case "b":
                return new Shape(word.charAt(0));
            case "?Map":
                return new Shape('m');
            case "?MonthMap": {
                Shape m = new Shape('m');
                m.byMonth = true;
                return m;
            }
            case "?MonthDay": {
                Shape d = new Shape('s');
                d.monthDay = true;
                return d;
            }
            default:
                return ANY;
        }
    }

    boolean isPage() {
        return kind == '{' && fields.containsKey("records");
    }

    /** The first list field of an object shape, or null. */
    String listField() {
        for (Map.Entry<String, Shape> e : fields.entrySet()) if (e.getValue().kind == '[') return e.getKey();
        return null;
    }

    /** The value fitted to this shape; absent numbers become 0, absent lists [], absent text/objects null. */
    JsonElement fit(JsonElement v) {
        boolean none = v == null || v.isJsonNull();
        switch (kind) {
            case 'a':
                return none ? JsonNull.INSTANCE : strip(v);
            case 'm':
                return none || !v.isJsonObject() ? new JsonObject() : strip(v);
            case 's':
                if (none) return JsonNull.INSTANCE;
                if (v.isJsonPrimitive()) {
                    String t = v.getAsString();
                    return new JsonPrimitive(monthDay && t.matches("\\d{4}-\\d{2}-\\d{2}.*") ? t.substring(5, 10) : t);
                }
                return new JsonPrimitive(v.toString());
            case 'i':
            case 'd': {
                double d = number(v);
                if (kind == 'i') return new JsonPrimitive(Math.round(d));
                return new JsonPrimitive(d);
            }
            case 'b':
                if (none) return new JsonPrimitive(false);
                if (v.isJsonPrimitive()) {
                    JsonPrimitive p = v.getAsJsonPrimitive();
                    if (p.isBoolean()) return p;
                    String s = p.getAsString();
                    return new JsonPrimitive("true".equalsIgnoreCase(s) || (!s.isEmpty() && number(p) != 0));
                }
                return new JsonPrimitive(true);
            case '[': {
                JsonArray out = new JsonArray();
                if (none) return out;
                if (v.isJsonArray()) {
                    for (JsonElement e : v.getAsJsonArray()) out.add(element.fit(e));
                } else {
                    out.add(element.fit(v));
                }
                return out;
            }
            default: {
                if (none) return JsonNull.INSTANCE;
                if (v.isJsonArray()) return v.getAsJsonArray().size() == 0 ? JsonNull.INSTANCE : fit(v.getAsJsonArray().get(0));
                if (!v.isJsonObject()) return JsonNull.INSTANCE;
                JsonObject in = v.getAsJsonObject();
                JsonObject out = new JsonObject();
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    if (!e.getKey().startsWith("_") && !fields.containsKey(e.getKey())) out.add(e.getKey(), e.getValue());
                }
                for (Map.Entry<String, Shape> f : fields.entrySet()) {
                    JsonElement fv = f.getValue().fit(in.get(f.getKey()));
                    if (!fv.isJsonNull()) out.add(f.getKey(), fv);
                }
                return out;
            }
        }
    }

    /** A copy without the store's own "_" fields. */
    static JsonElement strip(JsonElement v) {
        if (v.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                if (!e.getKey().startsWith("_")) out.add(e.getKey(), strip(e.getValue()));
            }
            return out;
        }
        if (v.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : v.getAsJsonArray()) out.add(strip(e));
            return out;
        }
        return v;
    }

    static double number(JsonElement v) {
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) return 0;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsDouble();
        if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        try {
            return Double.parseDouble(p.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
