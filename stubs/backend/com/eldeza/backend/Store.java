/* Part of the local stand-in for the app's backend (the real servers cannot be reached here): the generic store
 * behind the table in Routes. Records are JSON objects in named collections, each tagged with its owner's account
 * id; add/edit/del/get/list/page work on them, filtered by the query the app sends; stats are computed from the
 * stored records, or, for the health paths, from the watch readings that uploads were split into. */
package com.eldeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    static final String POINTS = "_points";
    private static final Set<String> META = new HashSet<>(Arrays.asList("current", "size", "language", "key", "osName",
            "refreshToken", "uMengToken", "startDate", "endDate", "startDay", "endDay", "queryDate", "date", "day", "year",
            "month", "page", "page_size", "unit", "deviceToken"));
    private static final String[] TIME_FIELDS = {"time", "inputTime", "recordTime", "startTime", "scheduleDate", "date",
            "collectDay", "day", "recordDate", "createTime", "collectTime"};
    private static final Set<String> CUMULATIVE = new HashSet<>(Arrays.asList("step", "steps", "calorie", "floor",
            "floors", "activitytime", "mediumhighstrength", "drinkingwater", "drinks", "time", "duration", "sedentarytime"));

    final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, String> idFields = new HashMap<>();
    private long seq = 1000;

    Store() {
        for (String s : Routes.IDS) {
            int eq = s.indexOf('=');
            idFields.put(s.substring(0, eq), s.substring(eq + 1));
        }
    }

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    List<JsonObject> coll(String name) {
        List<JsonObject> l = collections.get(name);
        if (l == null) collections.put(name, l = new ArrayList<>());
        return l;
    }

    String idField(String coll) {
        String f = idFields.get(coll);
        return f == null ? "id" : f;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---------------------------------------------------------------- records

    /** Stores one record (or each element of a list) of the request; returns the last stored. */
    JsonObject add(String coll, String owner, JsonElement body) {
        JsonObject last = null;
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                last = add(coll, owner, e.isJsonObject() ? e : wrap("value", e));
            }
            return last == null ? new JsonObject() : last;
        }
        JsonObject rec = body != null && body.isJsonObject() ? body.getAsJsonObject().deepCopy() : new JsonObject();
        String idf = idField(coll);
        String id = text(rec.get(idf));
        if (id.equals("0")) id = ""; // id 0 names no record yet (a new course, category, ...)
        if (!id.isEmpty()) {
            JsonObject existing = find(coll, owner, idf, id);
            if (existing != null) {
                merge(existing, rec);
                existing.addProperty("updateTime", now());
                return existing;
            }
        } else {
            id = nextId();
            rec.addProperty(idf, id);
        }
        if (!rec.has("id")) rec.addProperty("id", id);
        rec.addProperty("_owner", owner);
        if (!rec.has("createTime")) rec.addProperty("createTime", now());
        if (!rec.has("memberAccountId") || rec.get("memberAccountId").isJsonNull()) rec.addProperty("memberAccountId", owner); // posted by a signed-in session: its account's
        coll(coll).add(rec);
        return rec;
    }

    JsonObject find(String coll, String owner, String field, String value) {
        for (JsonObject r : coll(coll)) {
            if ((owner == null || owner.equals(text(r.get("_owner")))) && value.equals(text(r.get(field)))) return r;
        }
        return null;
    }

    /** Updates the records the request names by id (or, naming none, the owner's single record, made if absent). */
    List<JsonObject> edit(String coll, String owner, JsonObject req) {
        List<JsonObject> hit = byIds(coll, owner, req);
        if (hit.isEmpty() && idsOf(coll, req).isEmpty()) {
            List<JsonObject> mine = filter(coll, owner, new JsonObject());
            if (mine.isEmpty()) mine.add(add(coll, owner, new JsonObject()));
            hit = mine.subList(0, 1);
        }
        for (JsonObject r : hit) {
            merge(r, req);
            r.addProperty("updateTime", now());
        }
        return hit;
    }

    /** Removes the records named by id(s); naming no id, those matching every given field. */
    int delete(String coll, String owner, JsonObject req) {
        List<JsonObject> hit = idsOf(coll, req).isEmpty() ? filter(coll, owner, req) : byIds(coll, owner, req);
        if (idsOf(coll, req).isEmpty() && filterKeys(coll, req).isEmpty()) return 0;
        coll(coll).removeAll(hit);
        if (POINTS.equals(coll)) return hit.size();
        return hit.size();
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (!e.getKey().startsWith("_")) into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** Ids the request names: the collection's id field, any "...Id"/"id", or "ids" (list or comma text). */
    Set<String> idsOf(String coll, JsonObject req) {
        Set<String> ids = new HashSet<>();
        String idf = idField(coll);
        for (String k : new String[]{idf, "id", "ids", idf + "s"}) {
            JsonElement v = req.get(k);
            if (v == null || v.isJsonNull()) continue;
            if (v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) ids.add(text(e));
            } else {
                for (String s : text(v).split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
            }
        }
        return ids;
    }

    private List<JsonObject> byIds(String coll, String owner, JsonObject req) {
        Set<String> ids = idsOf(coll, req);
        String idf = idField(coll);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : coll(coll)) {
            if (owner != null && !owner.equals(text(r.get("_owner")))) continue;
            if (ids.contains(text(r.get(idf))) || ids.contains(text(r.get("id")))) out.add(r);
        }
        return out;
    }

    /** Request fields that stored records of the collection carry (the filters). */
    private Set<String> filterKeys(String coll, JsonObject req) {
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            String k = e.getKey();
            if (META.contains(k) || e.getValue().isJsonNull() || text(e.getValue()).isEmpty()) continue;
            for (JsonObject r : coll(coll)) {
                if (r.has(k) || (k.endsWith("s") && r.has(k.substring(0, k.length() - 1))) || r.has(k + "s")) {
                    keys.add(k);
                    break;
                }
            }
        }
        return keys;
    }

    /** The owner's records (all when owner is null) matching the request's fields and date range, newest first. */
    List<JsonObject> filter(String coll, String owner, JsonObject req) {
        Set<String> keys = filterKeys(coll, req);
        String[] range = range(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : coll(coll)) {
            if (owner != null && !owner.equals(text(r.get("_owner")))) continue;
            boolean ok = true;
            for (String k : keys) {
                String want = text(req.get(k));
                if (r.has(k)) {
                    if (!want.equals(text(r.get(k))) && !(r.get(k).isJsonPrimitive() && Shape.number(r.get(k)) == Shape.number(req.get(k))
                            && !want.isEmpty() && Character.isDigit(want.charAt(0)))) {
                        ok = false;
                    }
                } else if (r.has(k + "s")) { // one id asked for, the record names several (e.g. a task's learnerIds)
                    JsonElement many = r.get(k + "s");
                    boolean in = false;
                    if (many.isJsonArray()) for (JsonElement e : many.getAsJsonArray()) in |= want.equals(text(e));
                    else in = Arrays.asList(text(many).split(",")).contains(want);
                    if (!in) ok = false;
                } else {
                    String single = text(r.get(k.substring(0, k.length() - 1)));
                    JsonElement asked = req.get(k); // several ids asked for: a list (e.g. lineIds) or comma text
                    boolean in = false;
                    if (asked.isJsonArray()) for (JsonElement e : asked.getAsJsonArray()) in |= single.equals(text(e));
                    else in = Arrays.asList(want.split(",")).contains(single);
                    if (!in) ok = false;
                }
                if (!ok) break;
            }
            if (ok && range != null) {
                String d = dateOf(r, req);
                if (d != null && (d.compareTo(range[0]) < 0 || d.compareTo(range[1]) > 0)) ok = false;
            }
            if (ok) out.add(r);
        }
        out.sort((a, b) -> text(b.get("createTime")).compareTo(text(a.get("createTime"))));
        return out;
    }

    /** The day (yyyy-MM-dd) of a record, from its first time-like field. */
    static String dateOf(JsonObject r, JsonObject ctx) {
        for (String f : TIME_FIELDS) {
            JsonElement v = r.get(f);
            if (v != null && !v.isJsonNull() && v.isJsonPrimitive()) {
                String t = time(v, ctx);
                if (t != null) return t.substring(0, 10);
            }
        }
        return null;
    }

    /** A time value as "yyyy-MM-dd HH:mm:ss" (epoch numbers, dates, date-times, or a bare time on ctx's day). */
    static String time(JsonElement v, JsonObject ctx) {
        JsonPrimitive p = v.getAsJsonPrimitive();
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (p.isNumber() || p.getAsString().matches("\\d{10,13}")) {
            long n = (long) Shape.number(p);
            if (n < 100000000000L) n *= 1000;
            return out.format(new Date(n));
        }
        String s = p.getAsString().trim().replace('T', ' ').replace('/', '-');
        if (s.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
            String[] dt = s.split(" ", 2);
            String[] ymd = dt[0].split("-");
            String day = String.format(Locale.US, "%s-%02d-%02d", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2].replaceAll("\\D.*", "")));
            String clock = dt.length > 1 ? dt[1] : "00:00:00";
            if (clock.length() == 5) clock += ":00";
            return day + " " + (clock.length() >= 8 ? clock.substring(0, 8) : "00:00:00");
        }
        if (s.matches("\\d{4}-\\d{1,2}")) return s + "-01 00:00:00";
        if (s.matches("\\d{1,2}:\\d{2}(:\\d{2})?") && ctx != null && ctx.has("year")) {
            String day = String.format(Locale.US, "%04d-%02d-%02d", (int) Shape.number(ctx.get("year")),
                    (int) Shape.number(ctx.get("month")), (int) Shape.number(ctx.get("day")));
            return day + " " + (s.length() == 5 ? s + ":00" : s);
        }
        return null;
    }

    /** The day range the request asks for, as {from, to} (yyyy-MM-dd), or null. */
    static String[] range(JsonObject req) {
        String from = first(req, "startDate", "startDay");
        String to = first(req, "endDate", "endDay");
        if (from != null || to != null) {
            return new String[]{from == null ? "0000-00-00" : day(from), to == null ? "9999-12-31" : day(to)};
        }
        String d = first(req, "queryDate", "date", "day", "recordDate");
        if (d != null && d.length() >= 7) {
            if (d.length() == 7) return new String[]{d + "-01", d + "-31"};
            return new String[]{day(d), day(d)};
        }
        String y = first(req, "year");
        if (y != null) {
            String m = first(req, "month");
            if (m != null) {
                String mm = String.format(Locale.US, "%s-%02d", y, (int) Shape.number(new JsonPrimitive(m)));
                return new String[]{mm + "-01", mm + "-31"};
            }
            return new String[]{y + "-01-01", y + "-12-31"};
        }
        return null;
    }

    private static String day(String s) {
        String t = time(new JsonPrimitive(s), null);
        return t == null ? s : t.substring(0, 10);
    }

    private static String first(JsonObject req, String... keys) {
        for (String k : keys) {
            String v = text(req.get(k));
            if (!v.isEmpty()) return v;
        }
        return null;
    }

    // ---------------------------------------------------------------- watch readings

    /** Splits an upload into readings {metric, value, time, date} kept in the points collection. */
    int addPoints(String owner, String baseMetric, JsonElement body) {
        List<JsonObject> found = new ArrayList<>();
        collect(body, null, baseMetric, found);
        for (JsonObject p : found) {
            p.addProperty("_owner", owner);
            coll(POINTS).add(p);
        }
        return found.size();
    }

    private void collect(JsonElement e, JsonObject ctx, String metric, List<JsonObject> out) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collect(x, ctx, metric, out);
            return;
        }
        JsonObject o = e.getAsJsonObject();
        String m = text(o.get("type"));
        if (m.isEmpty() || m.matches("\\d+")) m = metric;
        if (m.equals("heatRate")) m = "heartRate"; // heart rate under the name the app asks the watch for it
        JsonObject here = ctx == null ? new JsonObject() : ctx.deepCopy();
        for (String k : new String[]{"year", "month", "day"}) if (o.has(k) && o.get(k).isJsonPrimitive()) here.add(k, o.get(k));
        boolean nested = false;
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (!f.getValue().isJsonPrimitive() && !f.getValue().isJsonNull()) { // a null field (serialized nulls) is no nesting
                nested = true;
                collect(f.getValue(), here, m, out);
            }
        }
        String t = null;
        for (String f : TIME_FIELDS) {
            if (o.has(f) && o.get(f).isJsonPrimitive()) {
                t = time(o.get(f), here);
                if (t != null) break;
            }
        }
        if (t == null && nested) return;
        if (t == null) t = now();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            String k = f.getKey();
            JsonElement v = f.getValue();
            if (!v.isJsonPrimitive() || Arrays.asList(TIME_FIELDS).contains(k) || k.endsWith("Id") || k.equals("id")
                    || Arrays.asList("year", "month", "day", "dataNum", "dataIndex", "type", "serialNumber", "uploadTime").contains(k)) {
                continue;
            }
            if (!v.getAsJsonPrimitive().isNumber() && !v.getAsString().matches("-?\\d+(\\.\\d+)?")) continue;
            JsonObject p = new JsonObject();
            p.addProperty("metric", "value".equals(k) || "dataValue".equals(k) ? m : k);
            p.addProperty("value", Shape.number(v));
            p.addProperty("time", t);
            p.addProperty("date", t.substring(0, 10));
            out.add(p);
        }
    }

    static boolean sameMetric(String a, String b) {
        if (a == null || b == null) return false;
        a = a.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
        b = b.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
        if (a.length() < 3 || b.length() < 3) return a.equals(b);
        return a.equals(b) || a.startsWith(b) || b.startsWith(a);
    }

    // ---------------------------------------------------------------- statistics

    /**
     * The statistics a reply of the given shape carries, computed from rows: for the health paths the owner's
     * readings (metric = the path's), else the collection's records. A list of {date-like key, numbers} is one entry
     * per day (per month for .../year, per reading for a single day's detail); an object holds the aggregates over
     * the whole range. Each number's aggregate follows its name (max/min/avg/average/total/count...).
     */
    JsonElement stats(Shape shape, List<JsonObject> rows, String metric, String path, JsonObject req) {
        String bucket = path.contains("/year") ? "month" : (range(req) != null && range(req)[0].equals(range(req)[1]) ? "time" : "day");
        if (shape.kind == '[') return buckets(shape.element, rows, metric, bucket);
        if (shape.kind == '{') return summary(shape, rows, metric, bucket);
        double v = aggregate("value", rows, metric);
        return new JsonPrimitive(v);
    }

    private JsonArray buckets(Shape el, List<JsonObject> rows, String metric, String bucket) {
        JsonArray out = new JsonArray();
        if (el.kind != '{') {
            for (JsonObject r : rows) out.add(el.fit(r.get("value") != null ? r.get("value") : r));
            return out;
        }
        String key = null;
        for (String k : new String[]{"date", "month", "xvalue", "time", "recordDate", "inputTime", "day"}) {
            if (el.fields.containsKey(k)) {
                key = k;
                break;
            }
        }
        if (key == null) {
            for (JsonObject r : rows) out.add(el.fit(r));
            return out;
        }
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> String.valueOf(stamp(a)).compareTo(String.valueOf(stamp(b))));
        for (JsonObject r : sorted) {
            if (!relevant(r, el, metric)) continue;
            String t = stamp(r);
            if (t == null) continue;
            String label = "month".equals(bucket) ? t.substring(0, 7) : "time".equals(bucket) ? t : t.substring(0, 10);
            List<JsonObject> g = groups.get(label);
            if (g == null) groups.put(label, g = new ArrayList<>());
            g.add(r);
        }
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty(key, "time".equals(bucket) && !"inputTime".equals(key) ? g.getKey().substring(11, 16) : g.getKey());
            fill(o, el, g.getValue(), metric, bucket);
            out.add(el.fit(o));
        }
        return out;
    }

    private JsonElement summary(Shape shape, List<JsonObject> rows, String metric, String bucket) {
        JsonObject o = new JsonObject();
        fill(o, shape, rows, metric, bucket);
        for (Map.Entry<String, Shape> f : shape.fields.entrySet()) {
            Shape s = f.getValue();
            if (s.kind == '[') o.add(f.getKey(), buckets(s.element, rows, metric, bucket));
        }
        return shape.fit(o);
    }

    private void fill(JsonObject o, Shape shape, List<JsonObject> rows, String metric, String bucket) {
        for (Map.Entry<String, Shape> f : shape.fields.entrySet()) {
            String k = f.getKey();
            char kind = f.getValue().kind;
            if (o.has(k)) continue;
            if (kind == 'i' || kind == 'd') {
                double v = aggregate(k, rows, metric);
                // a decimal average comes rounded as the readings are (one decimal)
                boolean avg = kind == 'd' && (k.startsWith("avg") || k.toLowerCase(Locale.US).contains("average"));
                o.addProperty(k, avg ? Math.round(v * 10) / 10.0 : v);
            } else if (kind == 's' && rows.size() > 0 && (k.toLowerCase(Locale.US).contains("time") || k.equals("date"))) {
                String t = stamp(rows.get(rows.size() - 1));
                if (t != null) o.addProperty(k, t);
            }
        }
    }

    private static String stamp(JsonObject r) {
        if (r.has("time") && r.get("time").isJsonPrimitive()) {
            String t = time(r.get("time"), r);
            if (t != null) return t;
        }
        String d = dateOf(r, r);
        return d == null ? null : d + " 00:00:00";
    }

    private boolean relevant(JsonObject r, Shape el, String metric) {
        if (!r.has("metric")) return true;
        for (String k : el.fields.keySet()) if (value(r, k, metric) != null) return true;
        return false;
    }

    /** The stored name a reply field refers to, without its aggregate word. */
    private static String base(String field) {
        String b = field.replaceFirst("^(lastWeekAverage|weekAverage|difference|average|total|max|min|avg|sum|count)", "");
        if (b.isEmpty()) return field;
        return Character.toLowerCase(b.charAt(0)) + b.substring(1);
    }

    private static Double value(JsonObject r, String field, String metric) {
        String b = base(field);
        if (r.has("metric")) {
            String m = text(r.get("metric"));
            boolean generic = Arrays.asList("value", "yvalue", "dataValue", "rate", "duration", "time", "activityTime", "value1").contains(b)
                    || "Value".equals(field.substring(Math.min(3, field.length())));
            // a generic value name stands for the path's own reading (the intensity chart's activityTime is not the
            // active-time reading)
            if (generic) return sameMetric(m, metric) ? Shape.number(r.get("value")) : null;
            if (sameMetric(m, b) || sameMetric(m, field) || (!knownOther(b, metric) && sameMetric(m, metric))) {
                return Shape.number(r.get("value"));
            }
            return null;
        }
        for (String k : new String[]{field, b}) {
            JsonElement v = r.get(k);
            if (v != null && v.isJsonPrimitive()) return Shape.number(v);
        }
        return null;
    }

    /** Whether a field names a metric other than the path's (e.g. totalStep on the activity summary). */
    private static boolean knownOther(String b, String metric) {
        for (String m : new String[]{"step", "calorie", "floor", "heartRate", "bloodOxygen", "mediumHighStrength", "sleep",
                "sedentaryTime", "weight", "hrv", "pressure", "temperature", "breathe", "drinks"}) {
            if (sameMetric(m, b) && !sameMetric(m, metric)) return true;
        }
        return false;
    }

    private double aggregate(String field, List<JsonObject> rows, String metric) {
        String f = field.toLowerCase(Locale.US);
        List<Double> vals = new ArrayList<>();
        Set<String> days = new HashSet<>();
        Set<String> allDays = new HashSet<>();
        for (JsonObject r : rows) {
            String st = stamp(r);
            if (st != null) allDays.add(st.substring(0, 10));
            Double v = value(r, field, metric);
            if (v != null) {
                vals.add(v);
                String t = stamp(r);
                if (t != null) days.add(t.substring(0, 10));
            }
        }
        if (f.endsWith("count") || f.endsWith("num") || f.endsWith("number") || f.endsWith("session") || f.equals("total")) {
            return f.startsWith("total") && !f.equals("total") && !f.endsWith("count") && !vals.isEmpty() ? sum(vals) : rows.size();
        }
        if (f.endsWith("day") && f.startsWith("total")) return allDays.size();
        if (vals.isEmpty()) return 0;
        if (f.startsWith("max")) return max(vals, true);
        if (f.startsWith("min")) return max(vals, false);
        boolean cumulative = CUMULATIVE.contains(base(field).toLowerCase(Locale.US)) || CUMULATIVE.contains(metric.toLowerCase(Locale.US));
        if (f.startsWith("avg") || f.startsWith("average") || f.contains("average")) {
            return cumulative ? sum(vals) / Math.max(1, days.size()) : sum(vals) / vals.size();
        }
        if (f.startsWith("total") || f.startsWith("sum") || cumulative) return sum(vals);
        return sum(vals) / vals.size();
    }

    private static double sum(List<Double> v) {
        double s = 0;
        for (double d : v) s += d;
        return s;
    }

    private static double max(List<Double> v, boolean max) {
        double m = v.get(0);
        for (double d : v) m = max ? Math.max(m, d) : Math.min(m, d);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject wrap(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    static String text(JsonElement v) {
        if (v == null || v.isJsonNull()) return "";
        if (v.isJsonPrimitive()) {
            JsonPrimitive p = v.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
            }
            return p.getAsString();
        }
        return v.toString();
    }

    /** Removes every record of an account (account removal). */
    void dropOwner(String owner) {
        for (List<JsonObject> l : collections.values()) {
            for (Iterator<JsonObject> it = l.iterator(); it.hasNext(); ) {
                if (owner.equals(text(it.next().get("_owner")))) it.remove();
            }
        }
    }

    static JsonElement nullIfEmpty(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }
}
