/* Part of the local stand-in for the app's backend (the real servers cannot be reached here): the health-monitor
 * readings of ECG, arrhythmia, sleep apnea and body temperature, and the nights the sleep screens draw (a day, trends, totals). The app uploads one day of the watch's readings at a
 * time (HealthData: type, year/month/day, data [{inputTime, value, coordinate}]); each reading is kept as one record
 * {inputTime, dataValue, coordinate, ...} in the collection the read paths use (diving-sport/app/health/monitor/<kind>,
 * so the generic detail / delete routes find them), a reading uploaded again replacing the earlier one. The
 * statistics, histories and latest values the screens read are built here from those records.
 * Codes as the screens read them: ECG 0 sinus rhythm, 1 atrial fibrillation, 2 atrial / 3 ventricular premature
 * beats, 4 undetermined; arrhythmia 0 none, 1 premature beats, 2 atrial fibrillation; apnea 1 normal, 2 mild,
 * 3 moderate, 4 severe. */
package com.eldeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Monitor {

    private static final String BASE = "diving-sport/app/health/monitor/";

    private Monitor() {}

    /** The reply data for a monitor path this class serves, or null for any other path. */
    static JsonElement handle(Store store, String path, String owner, JsonObject params, JsonElement body) {
        switch (path) {
            case "diving-data/app/health/monitor/uploadECGData":
                return upload(store, "ecg", owner, body);
            case "diving-data/app/health/monitor/uploadTemperatureData":
                return upload(store, "temperature", owner, body);
            case "diving-data/app/health/monitor/uploadHealthMonitorData": {
                // one endpoint for several kinds: those of this class by the batch's type, the rest left to the table
                String type = body != null && body.isJsonObject() ? Store.text(body.getAsJsonObject().get("type")) : "";
                return type.equals("arrhythmia") || type.equals("apnea") ? upload(store, type, owner, body) : null;
            }
            case BASE + "ecg/statistics":
                return ecgStatistics(readings(store, "ecg", owner, null, null));
            case BASE + "ecg/history":
                return history(readings(store, "ecg", owner, null, null), params.get("ecgValue"), true);
            case BASE + "arrhythmia/history":
                return history(readings(store, "arrhythmia", owner, null, null), params.get("arrhythValue"), false);
            case BASE + "arrhythmia/statistics":
                return counted(store, "arrhythmia", owner, params,
                        new String[][]{{"normal", "0"}, {"prematureBeat", "1"}, {"atrialFibrillation", "2"}});
            case BASE + "apnea/statistics":
                return counted(store, "apnea", owner, params,
                        new String[][]{{"normal", "1"}, {"mild", "2"}, {"moderate", "3"}, {"severe", "4"}});
            case BASE + "apnea/getRecentlyOne": {
                List<JsonObject> all = readings(store, "apnea", owner, null, null);
                JsonObject o = new JsonObject();
                if (!all.isEmpty()) o.addProperty("dataValue", Store.text(all.get(0).get("dataValue")));
                return o;
            }
            case BASE + "temperature/statistics":
                return temperature(store, owner, params);
            case "diving-sport/app/health/sleep/day":
                return sleepDay(store, owner, Store.text(params.get("queryDate")));
            case "diving-sport/app/health/sleep/statistics/day":
            case "diving-sport/app/health/sleep/statistics/year":
                return sleepStages(store, owner, params, path.endsWith("/year"));
            case "diving-sport/app/health/sleep/statistics/summary":
                return sleepSummary(store, owner, params);
            // a coach's view of a member's sleep: the member's nights, the same day, trends and totals
            case "diving-fitness/app/learner/health/sleep/day":
                return sleepDay(store, Store.text(params.get("memberAccountId")), days(params)[0]);
            case "diving-fitness/app/learner/health/sleep/statistics/day":
            case "diving-fitness/app/learner/health/sleep/statistics/year":
                return sleepStages(store, Store.text(params.get("memberAccountId")), params, path.endsWith("/year"));
            case "diving-fitness/app/learner/health/sleep/statistics/summary":
                return sleepSummary(store, Store.text(params.get("memberAccountId")), params);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- uploads

    private static JsonElement upload(Store store, String kind, String owner, JsonElement body) {
        if (body == null || !body.isJsonObject()) return new JsonPrimitive(0);
        JsonObject day = body.getAsJsonObject();
        JsonElement data = day.get("data");
        List<JsonObject> coll = store.coll(BASE + kind);
        int n = 0;
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject d = e.getAsJsonObject();
                String time = d.has("inputTime") && d.get("inputTime").isJsonPrimitive() ? Store.time(d.get("inputTime"), day) : null;
                if (time == null) continue;
                synchronized (coll) {
                    coll.removeIf(r -> owner.equals(Store.text(r.get("_owner"))) && time.equals(Store.text(r.get("inputDateTime"))));
                }
                JsonObject rec = new JsonObject();
                rec.addProperty("type", kind);
                rec.addProperty("inputDateTime", time);
                rec.addProperty("inputDate", time.substring(0, 10));
                rec.addProperty("inputYearMonth", time.substring(0, 7));
                rec.addProperty("inputTime", time);
                rec.addProperty("dataValue", (int) Shape.number(d.get("value")));
                rec.addProperty("coordinate", Store.text(d.get("coordinate")));
                rec.addProperty("symptom", "");
                rec.addProperty("symptomCount", 0);
                rec.addProperty("dataIndex", Store.text(day.get("dataIndex")));
                rec.addProperty("createTime", time);
                store.add(BASE + kind, owner, rec);
                n++;
            }
        }
        return new JsonPrimitive(n);
    }

    /** The owner's readings of a kind within [from, to] (yyyy-MM-dd HH:mm:ss, null: open), newest first. */
    private static List<JsonObject> readings(Store store, String kind, String owner, String from, String to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : new ArrayList<>(store.coll(BASE + kind))) {
            if (!owner.equals(Store.text(r.get("_owner")))) continue;
            String t = Store.text(r.get("inputDateTime"));
            if (from != null && t.compareTo(from) < 0 || to != null && t.compareTo(to) > 0) continue;
            out.add(r);
        }
        out.sort((a, b) -> Store.text(b.get("inputDateTime")).compareTo(Store.text(a.get("inputDateTime"))));
        return out;
    }

    /** The range a statistics request asks for: startTime to endTime, a day when endTime is empty. */
    private static String[] range(JsonObject params) {
        String from = Store.text(params.get("startTime"));
        String to = Store.text(params.get("endTime"));
        if (from.length() >= 10) from = Store.time(new JsonPrimitive(from), null);
        if (to.length() >= 10) to = Store.time(new JsonPrimitive(to), null);
        else if (from != null && from.length() >= 10) to = from.substring(0, 10) + " 23:59:59";
        if (to != null && to.endsWith("00:00:00") && from != null && !to.equals(from)) to = to.substring(0, 10) + " 23:59:59";
        return new String[]{from == null || from.isEmpty() ? null : from, to == null || to.isEmpty() ? null : to};
    }

    /** Chart label of a reading: its hour on a day, its day on a week / month, its month on a year. */
    private static String label(String type, String time) {
        switch (type) {
            case "DAY":
                return time.substring(11, 13) + ":00";
            case "YEAR":
                return time.substring(0, 7);
            default:
                return time.substring(0, 10);
        }
    }

    // ---------------------------------------------------------------- reads

    private static JsonObject ecgStatistics(List<JsonObject> all) {
        String[] names = {"sinusRhythmCount", "atrialFibrillationCount", "pacCount", "pvcCount", "uncertaintiesCount"};
        int[] counts = new int[names.length];
        JsonArray list = new JsonArray();
        for (JsonObject r : all) {
            int v = (int) Shape.number(r.get("dataValue"));
            if (v >= 0 && v < counts.length) counts[v]++;
            JsonObject d = new JsonObject();
            for (String f : new String[]{"id", "coordinate", "inputTime", "symptom"}) d.addProperty(f, Store.text(r.get(f)));
            d.addProperty("dataValue", String.valueOf(v));
            d.addProperty("heartRate", (int) Shape.number(r.get("heartRate")));
            d.addProperty("symptomCount", (int) Shape.number(r.get("symptomCount")));
            list.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        for (int i = 0; i < names.length; i++) o.addProperty(names[i], counts[i]);
        o.add("datailList", list);
        return o;
    }

    /** Readings by month (yyyy-MM), those of the asked codes only (a comma list; empty: all). */
    private static JsonObject history(List<JsonObject> all, JsonElement codes, boolean ecg) {
        String want = Store.text(codes);
        List<String> wanted = want.isEmpty() ? null : Arrays.asList(want.split(","));
        Map<String, JsonArray> byMonth = new LinkedHashMap<>();
        for (JsonObject r : all) {
            String v = Store.text(r.get("dataValue"));
            if (wanted != null && !wanted.contains(v)) continue;
            String t = Store.text(r.get("inputDateTime"));
            JsonObject d = new JsonObject();
            d.addProperty("id", Store.text(r.get("id")));
            d.addProperty("inputYearMonth", t.substring(0, 7));
            d.addProperty("inputDate", t.substring(0, 10));
            d.addProperty("inputTime", t);
            d.addProperty("inputDateTime", t);
            d.addProperty("dataValue", (int) Shape.number(r.get("dataValue")));
            if (ecg) {
                d.addProperty("heartRate", (int) Shape.number(r.get("heartRate")));
                d.addProperty("symptomNum", (int) Shape.number(r.get("symptomCount")));
            }
            byMonth.computeIfAbsent(t.substring(0, 7), k -> new JsonArray()).add(d);
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonArray> e : byMonth.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /**
     * Counts and rates (whole percent) of each level in the asked range, and per chart label the count of each of three
     * levels (y1Value, y2Value, y3Value in the order of levels; apnea: yvalue, the label's latest level), newest first.
     */
    private static JsonObject counted(Store store, String kind, String owner, JsonObject params, String[][] levels) {
        String[] range = range(params);
        String type = Store.text(params.get("type"));
        List<JsonObject> rows = readings(store, kind, owner, range[0], range[1]);
        int[] counts = new int[levels.length];
        Map<String, int[]> byLabel = new LinkedHashMap<>();
        Map<String, String> latest = new LinkedHashMap<>();
        for (JsonObject r : rows) {
            String v = Store.text(r.get("dataValue"));
            String l = label(type, Store.text(r.get("inputDateTime")));
            latest.putIfAbsent(l, v);
            int[] at = byLabel.computeIfAbsent(l, k -> new int[levels.length]);
            for (int i = 0; i < levels.length; i++) {
                if (levels[i][1].equals(v)) {
                    counts[i]++;
                    at[i]++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", rows.size());
        for (int i = 0; i < levels.length; i++) {
            o.addProperty(levels[i][0] + "Count", counts[i]);
            o.addProperty(levels[i][0] + "Rate", rows.isEmpty() ? 0 : Math.round(counts[i] * 100f / rows.size()));
        }
        o.addProperty("recentlyDataValue", rows.isEmpty() ? "" : Store.text(rows.get(0).get("dataValue")));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> e : byLabel.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("xvalue", e.getKey());
            if (levels.length == 3) {
                for (int i = 0; i < levels.length; i++) d.addProperty("y" + (i + 1) + "Value", e.getValue()[i]);
            } else {
                d.addProperty("yvalue", (int) Shape.number(new JsonPrimitive(latest.get(e.getKey()))));
            }
            list.add(d);
        }
        o.add("datailList", list);
        return o;
    }

    /**
     * One night as the sleep screen draws it, from the night the watch uploaded for that day (HealthSleepData, kept
     * whole by the health-Sleep-data route): its stages in order, falling asleep (the evening before when that is
     * later than waking) and waking up, and the minutes asleep.
     */
    private static JsonObject sleepDay(Store store, String owner, String day) {
        JsonObject night = nights(store, owner, day, day).get(day);
        JsonObject o = new JsonObject();
        JsonArray details = new JsonArray();
        o.add("details", details);
        if (night == null) return o;
        for (JsonElement e : night.getAsJsonArray("data")) {
            if (!e.isJsonObject()) continue;
            JsonObject st = new JsonObject();
            st.addProperty("duration", (int) Shape.number(e.getAsJsonObject().get("duration")));
            st.addProperty("sleepType", (int) Shape.number(e.getAsJsonObject().get("sleepType")));
            details.add(st);
        }
        int fh = (int) Shape.number(night.get("fallAsleepHour")), fm = (int) Shape.number(night.get("fallAsleepMinute"));
        int wh = (int) Shape.number(night.get("wakeUpHour")), wm = (int) Shape.number(night.get("wakeUpMinute"));
        String fallDay = day;
        if (fh * 60 + fm > wh * 60 + wm) {
            try {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                fallDay = f.format(new java.util.Date(f.parse(day).getTime() - 86400000L));
            } catch (java.text.ParseException ignored) {
            }
        }
        o.addProperty("fallAsleepTime", String.format(java.util.Locale.US, "%s %02d:%02d:00", fallDay, fh, fm));
        o.addProperty("wakeUpTime", String.format(java.util.Locale.US, "%s %02d:%02d:00", day, wh, wm));
        o.addProperty("effectiveMinute", (int) Shape.number(night.get("effectiveMinute")));
        return o;
    }

    /** The owner's uploaded nights by day (yyyy-MM-dd) within [from, to], oldest first; the latest upload of a day wins. */
    private static Map<String, JsonObject> nights(Store store, String owner, String from, String to) {
        java.util.TreeMap<String, JsonObject> out = new java.util.TreeMap<>();
        for (JsonObject r : new ArrayList<>(store.coll("diving-data/app/data"))) {
            if (!owner.equals(Store.text(r.get("_owner"))) || !r.has("fallAsleepHour") || !(r.get("data") instanceof JsonArray)) continue;
            String d = String.format(java.util.Locale.US, "%04d-%02d-%02d", (int) Shape.number(r.get("year")),
                    (int) Shape.number(r.get("month")), (int) Shape.number(r.get("day")));
            if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) out.put(d, r);
        }
        return out;
    }

    /** Minutes of each stage of a night: light (1), deep (2), awake (3), REM (12). */
    private static Map<Integer, Integer> stages(JsonObject night) {
        Map<Integer, Integer> m = new java.util.HashMap<>();
        for (JsonElement e : night.getAsJsonArray("data")) {
            if (!e.isJsonObject()) continue;
            m.merge((int) Shape.number(e.getAsJsonObject().get("sleepType")), (int) Shape.number(e.getAsJsonObject().get("duration")), Integer::sum);
        }
        return m;
    }

    private static String[] days(JsonObject params) {
        String from = Store.text(params.get("startDate")), to = Store.text(params.get("endDate"));
        return new String[]{from.isEmpty() ? "0000-00-00" : from.substring(0, Math.min(10, from.length())),
                to.isEmpty() ? "9999-12-31" : to.substring(0, Math.min(10, to.length()))};
    }

    /** Minutes of each stage a night (a month: the mean over its nights) in the asked range. */
    private static JsonArray sleepStages(Store store, String owner, JsonObject params, boolean byMonth) {
        String[] r = days(params);
        Map<String, List<Map<Integer, Integer>>> groups = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> e : nights(store, owner, r[0], r[1]).entrySet()) {
            groups.computeIfAbsent(byMonth ? e.getKey().substring(0, 7) : e.getKey(), k -> new ArrayList<>()).add(stages(e.getValue()));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<Map<Integer, Integer>>> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", g.getKey());
            String[] names = {"shallowSleep", "deepSleep", "wakeUp", "remSleep"};
            int[] types = {1, 2, 3, 12};
            for (int i = 0; i < names.length; i++) {
                int sum = 0;
                for (Map<Integer, Integer> n : g.getValue()) sum += n.getOrDefault(types[i], 0);
                o.addProperty(names[i], sum / g.getValue().size());
            }
            out.add(o);
        }
        return out;
    }

    private static String hm(int minutes) {
        return minutes / 60 + "h" + minutes % 60 + "min";
    }

    /** Totals and means over the nights of the asked range (asleep: every stage but awake). */
    private static JsonObject sleepSummary(Store store, String owner, JsonObject params) {
        String[] r = days(params);
        Map<String, JsonObject> all = nights(store, owner, r[0], r[1]);
        int total = 0, deep = 0, light = 0, fall = 0, wake = 0;
        for (JsonObject n : all.values()) {
            Map<Integer, Integer> st = stages(n);
            total += st.getOrDefault(1, 0) + st.getOrDefault(2, 0) + st.getOrDefault(12, 0);
            deep += st.getOrDefault(2, 0);
            light += st.getOrDefault(1, 0);
            int f = (int) Shape.number(n.get("fallAsleepHour")) * 60 + (int) Shape.number(n.get("fallAsleepMinute"));
            fall += f < 12 * 60 ? f + 1440 : f; // after midnight counts as late evening
            wake += (int) Shape.number(n.get("wakeUpHour")) * 60 + (int) Shape.number(n.get("wakeUpMinute"));
        }
        JsonObject o = new JsonObject();
        int c = Math.max(1, all.size());
        o.addProperty("totalDuration", total);
        o.addProperty("totalDurationStr", hm(total));
        o.addProperty("averageDuration", total / c);
        o.addProperty("averageDurationStr", hm(total / c));
        o.addProperty("averageDeepSleep", deep / c);
        o.addProperty("averageDeepSleepStr", hm(deep / c));
        o.addProperty("averageShallowSleep", light / c);
        o.addProperty("averageShallowSleepStr", hm(light / c));
        if (!all.isEmpty()) {
            int f = fall / c % 1440, w = wake / c;
            o.addProperty("averageFallAsleepTimeStr", String.format(java.util.Locale.US, "%02d:%02d", f / 60, f % 60));
            o.addProperty("averageWakeUpTimeStr", String.format(java.util.Locale.US, "%02d:%02d", w / 60, w % 60));
        }
        return o;
    }

    /** Body temperature in the asked range: per chart label the highest reading, and the range's extremes. */
    private static JsonObject temperature(Store store, String owner, JsonObject params) {
        String[] range = range(params);
        String type = Store.text(params.get("type"));
        List<JsonObject> rows = readings(store, "temperature", owner, range[0], range[1]);
        Map<String, Integer> byLabel = new LinkedHashMap<>();
        int max = 0, min = 0;
        for (int i = rows.size() - 1; i >= 0; i--) { // oldest first, as the chart runs
            JsonObject r = rows.get(i);
            int v = (int) Shape.number(r.get("dataValue"));
            String t = Store.text(r.get("inputDateTime"));
            String l = "DAY".equals(type) ? t.substring(11, 16) : label(type, t);
            byLabel.merge(l, v, Math::max);
            max = i == rows.size() - 1 ? v : Math.max(max, v);
            min = i == rows.size() - 1 ? v : Math.min(min, v);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : byLabel.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("xvalue", e.getKey());
            d.addProperty("yvalue", e.getValue());
            d.addProperty("skinTemperature", 0);
            list.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("datailList", list);
        o.addProperty("maxValue", max);
        o.addProperty("minValue", min);
        o.addProperty("maxSkinTemperature", 0);
        o.addProperty("minSkinTemperature", 0);
        return o;
    }
}
