/* Part of the local stand-in for the app's backend (the real servers cannot be reached here): the health-monitor
 * readings of a Whistler2 watch read back from what the app uploaded (its HealthData batches, one day each:
 * {type, year, month, day, data:[{inputTime, value, coordinate}]}).
 *  - blood pressure (uploadBloodPressureData): value is the systolic pressure, coordinate "diastolic,pulse";
 *    bloodPressure/statistics gives the readings of the asked range (one point a reading for a day, the mean a day
 *    for a week or month, a month for a year), the means (-1: no reading) and the count of each level
 *    (low <90/<60, normal <120/<80, high <140/<90, mild <160/<100, moderate <180/<110, severe above).
 *  - blood sugar (uploadBloodSugarData): value is the risk level (0 low, 1 medium, 2 high, 3 unknown); readings in a
 *    row with one level make one period {dataValue, inputTimeStart, inputTimeEnd}: bloodSugar/query lists them newest
 *    first, bloodSugar/history by month (its id is the period's start), bloodSugar/delete removes a period's readings.
 *  - blood lipid and uric acid (uploadHealthMonitorData, type bloodLipid / uricacid): bloodFat/statistics and
 *    uricAcid/statistics give [{xvalue, yvalue}] like the blood pressure points.
 *  - lactate threshold heart rate and pace: from the performance records' readings (see lactate()).
 * A later upload of a reading at the same time replaces the earlier one. */
package com.eldeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Vitals {

    private static final String BASE = "diving-sport/app/health/monitor/";
    private static final String PERFORMANCE = "diving-sport/app/health/performance/";

    private Vitals() {}

    /** One reading: its time (yyyy-MM-dd HH:mm:ss), value and coordinate text. */
    private static final class Reading {
        final String time;
        final double value;
        final String coordinate;

        Reading(String time, double value, String coordinate) {
            this.time = time;
            this.value = value;
            this.coordinate = coordinate;
        }

        double part(int i) { // the i-th number of the coordinate (0 when absent)
            String[] p = coordinate.split(",");
            try {
                return i < p.length ? Double.parseDouble(p[i].trim()) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** The reply data for a monitor path this class answers, or null (the path is served elsewhere). */
    static JsonElement reply(Store store, String owner, String path, JsonObject params) {
        if (path.startsWith(PERFORMANCE + "lacticAcidThreshold")) return lactate(store, owner, path, params);
        if (!path.startsWith(BASE)) return null;
        switch (path.substring(BASE.length())) {
            case "bloodPressure/statistics":
                return bloodPressure(readings(store, BASE + "bloodPressure", owner, null), params);
            case "bloodFat/statistics":
                return points(readings(store, BASE + "healthMonitor", owner, "bloodLipid"), params);
            case "uricAcid/statistics":
                return points(readings(store, BASE + "healthMonitor", owner, "uricAcid"), params);
            case "bloodSugar/query": {
                List<JsonObject> periods = periods(readings(store, BASE + "bloodSugar", owner, null));
                JsonArray out = new JsonArray();
                for (int i = periods.size() - 1; i >= 0; i--) {
                    JsonObject p = periods.get(i);
                    if (!Store.text(params.get("dataValue")).isEmpty() && !Store.text(params.get("dataValue")).equals(Store.text(p.get("dataValue")))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("dataValue", Store.text(p.get("dataValue")));
                    o.add("inputTimeStart", p.get("start"));
                    o.add("inputTimeEnd", p.get("end"));
                    out.add(o);
                }
                return out;
            }
            case "bloodSugar/history": {
                String level = Store.text(params.get("bloodSugarValue"));
                JsonObject byMonth = new JsonObject();
                List<JsonObject> periods = periods(readings(store, BASE + "bloodSugar", owner, null));
                for (int i = periods.size() - 1; i >= 0; i--) {
                    JsonObject p = periods.get(i);
                    if (!level.isEmpty() && !level.equals(Store.text(p.get("dataValue")))) continue;
                    String start = p.get("start").getAsString();
                    String end = p.get("end").getAsString();
                    String month = start.substring(0, 7);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", start.replaceAll("\\D", ""));
                    o.addProperty("dataValue", p.get("dataValue").getAsInt());
                    o.addProperty("inputYearMonth", month);
                    o.addProperty("inputDateStart", start.substring(5, 10));
                    o.addProperty("inputDateEnd", end.substring(5, 10));
                    if (!byMonth.has(month)) byMonth.add(month, new JsonArray());
                    byMonth.getAsJsonArray(month).add(o);
                }
                return byMonth;
            }
            case "bloodSugar/delete": {
                String coll = BASE + "bloodSugar";
                int n = 0;
                for (String id : Store.text(params.get("ids")).split(",")) {
                    for (JsonObject p : periods(readings(store, coll, owner, null))) {
                        String start = p.get("start").getAsString();
                        if (!start.replaceAll("\\D", "").equals(id.trim())) continue;
                        n += remove(store, coll, owner, start, p.get("end").getAsString());
                    }
                }
                return new JsonPrimitive(n > 0);
            }
            default:
                return null;
        }
    }

    /** The owner's readings of the collection (of the given type, if any), by time; a later upload wins. */
    private static List<Reading> readings(Store store, String coll, String owner, String type) {
        TreeMap<String, Reading> byTime = new TreeMap<>();
        List<JsonObject> recs = store.filter(coll, owner, new JsonObject());
        for (int i = recs.size() - 1; i >= 0; i--) { // oldest first
            JsonObject r = recs.get(i);
            if (type != null && !Store.sameMetric(Store.text(r.get("type")), type)) continue;
            JsonElement data = r.get("data");
            if (data == null || !data.isJsonArray()) continue;
            for (JsonElement e : data.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject d = e.getAsJsonObject();
                JsonElement t = d.get("inputTime");
                String time = t == null || !t.isJsonPrimitive() ? null : Store.time(t, r);
                if (time == null) continue;
                byTime.put(time, new Reading(time, Shape.number(d.get("value")), Store.text(d.get("coordinate"))));
            }
        }
        return new ArrayList<>(byTime.values());
    }

    /** Removes the readings from..to (inclusive) from the owner's stored batches; returns how many. */
    private static int remove(Store store, String coll, String owner, String from, String to) {
        int n = 0;
        for (JsonObject r : store.filter(coll, owner, new JsonObject())) {
            JsonElement data = r.get("data");
            if (data == null || !data.isJsonArray()) continue;
            for (Iterator<JsonElement> it = data.getAsJsonArray().iterator(); it.hasNext(); ) {
                JsonElement e = it.next();
                JsonElement t = e.isJsonObject() ? e.getAsJsonObject().get("inputTime") : null;
                String time = t == null || !t.isJsonPrimitive() ? null : Store.time(t, r);
                if (time != null && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                    it.remove();
                    n++;
                }
            }
            r.addProperty("dataNum", data.getAsJsonArray().size());
        }
        return n;
    }

    /** Readings in a row with one level, oldest first: {dataValue, start, end}. */
    private static List<JsonObject> periods(List<Reading> rs) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject cur = null;
        for (Reading r : rs) {
            int level = (int) r.value;
            if (cur == null || cur.get("dataValue").getAsInt() != level) {
                cur = new JsonObject();
                cur.addProperty("dataValue", level);
                cur.addProperty("start", r.time);
                out.add(cur);
            }
            cur.addProperty("end", r.time);
        }
        return out;
    }

    /** The day range of a statistics request {type, startTime, endTime}: {from, to, bucket length}. */
    private static String[] range(JsonObject params) {
        String start = Store.text(params.get("startTime"));
        String end = Store.text(params.get("endTime"));
        String from = start.length() >= 10 ? start.substring(0, 10) : "0000-00-00";
        String to = end.length() >= 10 ? end.substring(0, 10) : from;
        String type = Store.text(params.get("type"));
        int key = "YEAR".equalsIgnoreCase(type) ? 7 : "DAY".equalsIgnoreCase(type) || from.equals(to) ? 16 : 10;
        return new String[]{from, to, String.valueOf(key)};
    }

    /** The readings of the range grouped by the bucket (HH:mm of a day, the day, or the month), in time order. */
    private static Map<String, List<Reading>> buckets(List<Reading> rs, JsonObject params) {
        String[] range = range(params);
        int key = Integer.parseInt(range[2]);
        Map<String, List<Reading>> out = new LinkedHashMap<>();
        for (Reading r : rs) {
            String day = r.time.substring(0, 10);
            if (day.compareTo(range[0]) < 0 || day.compareTo(range[1]) > 0) continue;
            String label = key == 16 ? r.time.substring(11, 16) : r.time.substring(0, key);
            if (!out.containsKey(label)) out.put(label, new ArrayList<Reading>());
            out.get(label).add(r);
        }
        return out;
    }

    private static int mean(List<Reading> rs, int part) {
        double s = 0;
        for (Reading r : rs) s += part < 0 ? r.value : r.part(part);
        return (int) Math.round(s / rs.size());
    }

    private static JsonArray points(List<Reading> rs, JsonObject params) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<Reading>> b : buckets(rs, params).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("xvalue", b.getKey());
            o.addProperty("yvalue", mean(b.getValue(), -1));
            out.add(o);
        }
        return out;
    }

    private static JsonObject bloodPressure(List<Reading> rs, JsonObject params) {
        JsonObject o = new JsonObject();
        JsonArray details = new JsonArray();
        List<Reading> all = new ArrayList<>();
        for (Map.Entry<String, List<Reading>> b : buckets(rs, params).entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("hyValue", mean(b.getValue(), -1));
            d.addProperty("lyValue", mean(b.getValue(), 0));
            d.addProperty("pulse", mean(b.getValue(), 1));
            d.addProperty("xvalue", b.getKey());
            details.add(d);
            all.addAll(b.getValue());
        }
        o.add("datailList", details);
        o.addProperty("highPressureAvg", all.isEmpty() ? -1 : mean(all, -1));
        o.addProperty("lowPressureAvg", all.isEmpty() ? -1 : mean(all, 0));
        o.addProperty("pulseAvg", all.isEmpty() ? -1 : mean(all, 1));
        String[] names = {"lowLevelCount", "normalLevelCount", "highLevelCount", "mildLevelCount", "middleLevelCount", "seriousLevelCount"};
        int[] counts = new int[names.length];
        for (Reading r : all) counts[level(r.value, r.part(0))]++;
        for (int i = 0; i < names.length; i++) o.addProperty(names[i], counts[i]);
        o.addProperty("levelCount", all.size());
        return o;
    }

    /**
     * Lactate threshold heart rate (…HearRate, as the app spells the path) or pace by day or month (…/year) of
     * startDate..endDate, from the performance records' lacticAcidThresholdHeartRate / lacticAcidThresholdSpeed
     * (0: not measured).
     */
    private static JsonArray lactate(Store store, String owner, String path, JsonObject params) {
        boolean speed = path.contains("Speed");
        String metric = speed ? "lacticAcidThresholdSpeed" : "lacticAcidThresholdHeartRate";
        int key = path.endsWith("/year") ? 7 : 10;
        String from = Store.text(params.get("startDate")), to = Store.text(params.get("endDate"));
        from = from.length() >= 10 ? from.substring(0, 10) : "0000-00-00";
        to = to.length() >= 10 ? to.substring(0, 10) : "9999-12-31";
        TreeMap<String, List<Double>> by = new TreeMap<>();
        for (JsonObject p : store.filter(Store.POINTS, owner, new JsonObject())) {
            String date = Store.text(p.get("date"));
            double v = Shape.number(p.get("value"));
            if (!metric.equals(Store.text(p.get("metric"))) || v <= 0 || date.length() < 10) continue;
            if (date.compareTo(from) < 0 || date.compareTo(to) > 0) continue;
            String label = date.substring(0, key);
            if (!by.containsKey(label)) by.put(label, new ArrayList<Double>());
            by.get(label).add(v);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<Double>> e : by.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", e.getKey());
            double min = Double.MAX_VALUE, max = 0, sum = 0;
            for (double v : e.getValue()) {
                min = Math.min(min, v);
                max = Math.max(max, v);
                sum += v;
            }
            if (speed) {
                o.addProperty("averageSpeed", Math.round(sum / e.getValue().size()));
            } else {
                o.addProperty("minHeartRate", Math.round(min));
                o.addProperty("maxHeartRate", Math.round(max));
            }
            out.add(o);
        }
        return out;
    }

    /** 0 low, 1 normal, 2 high, 3 mild, 4 moderate, 5 severe hypertension. */
    private static int level(double high, double low) {
        if (high >= 180 || low >= 110) return 5;
        if (high >= 160 || low >= 100) return 4;
        if (high >= 140 || low >= 90) return 3;
        if (high >= 120 || low >= 80) return 2;
        if (high < 90 || low < 60) return 0;
        return 1;
    }
}
