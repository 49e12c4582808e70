/* Part of the local stand-in for the app's backend (the real servers cannot be reached here): the dive records, read
 * back from what the app uploaded (diving-data/app/data/diving-data: one DivingData a post, the dives of one day,
 * {serialNumber, year, month, day, divingType, divingMain:[{beginTime, endTime, useTime (s), maxDepth, depth, ...,
 * divingDetails:[...]}]}). Each dive is kept as one record (its own divingType, else the day's: 4 computer, 5 free,
 * 6 hunting); a dive uploaded again (same watch, kind and start) replaces the earlier one.
 * sportDiving/getDivingTypeListExistData lists the kinds held, getYearMonthList the months of a kind (0: all),
 * getMonthRecordDetail a month's dives, getMonthRecordCount its totals, getChooseDivingTypeChartData one dive, and
 * deleteMonthRecord / deleteDetailRecord remove a month's dives or one. */
package com.eldeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class Dives {

    private static final String COLL = "diving-sport/app/sport/sportDiving";
    private static final String BASE = COLL + "/";

    private Dives() {}

    /** The reply data of a dive path, or null for any other path. */
    static JsonElement reply(Store store, String owner, String path, JsonObject params, JsonElement body) {
        if (path.equals("diving-data/app/data/diving-data")) return add(store, owner, body.isJsonObject() ? body.getAsJsonObject() : params);
        if (!path.startsWith(BASE)) return null;
        List<JsonObject> all = store.coll(COLL);
        synchronized (all) {
            int type = (int) Shape.number(params.get("divingType"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject d : all) {
                if (owner.equals(Store.text(d.get("_owner"))) && (type == 0 || type == (int) Shape.number(d.get("divingType")))) mine.add(d);
            }
            switch (path.substring(BASE.length())) {
                case "getDivingTypeListExistData": {
                    TreeSet<Integer> kinds = new TreeSet<>();
                    for (JsonObject d : mine) kinds.add((int) Shape.number(d.get("divingType")));
                    JsonArray out = new JsonArray();
                    for (int k : kinds) {
                        JsonObject o = new JsonObject();
                        o.addProperty("divingType", k);
                        o.addProperty("divingName", name(k));
                        out.add(o);
                    }
                    return out;
                }
                case "getYearMonthList": {
                    TreeSet<Integer> months = new TreeSet<>();
                    for (JsonObject d : mine) months.add((int) (Shape.number(d.get("year")) * 100 + Shape.number(d.get("month"))));
                    JsonArray out = new JsonArray();
                    for (int m : months.descendingSet()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("year", m / 100);
                        o.addProperty("month", m % 100);
                        o.add("items", new JsonArray());
                        o.addProperty("isExpanded", false);
                        out.add(o);
                    }
                    return out;
                }
                case "getMonthRecordDetail":
                case "getMonthRecordCount": {
                    JsonArray out = new JsonArray();
                    int n = 0, useMax = 0, useSum = 0;
                    double depthMax = 0, depthSum = 0;
                    for (JsonObject d : inMonth(mine, params)) {
                        int use = (int) Shape.number(d.get("useTime"));
                        double depth = Shape.number(d.get("maxDepth"));
                        n++;
                        useMax = Math.max(useMax, use);
                        useSum += use;
                        depthMax = Math.max(depthMax, depth);
                        depthSum += depth;
                        JsonObject o = new JsonObject();
                        o.add("id", d.get("id"));
                        o.addProperty("divingType", Store.text(d.get("divingType")));
                        o.addProperty("divingName", name((int) Shape.number(d.get("divingType"))));
                        o.addProperty("costTime", clock(use));
                        o.addProperty("depth", number(depth));
                        o.add("month", d.get("month"));
                        o.add("day", d.get("day"));
                        out.add(o);
                    }
                    if (path.endsWith("Detail")) return out;
                    JsonObject count = new JsonObject();
                    count.addProperty("divingNum", n);
                    count.addProperty("maxDivingDepth", depthMax);
                    count.addProperty("maxUseTime", useMax);
                    count.addProperty("totalDepth", depthSum);
                    count.addProperty("totalUseTime", useSum);
                    return count;
                }
                case "getChooseDivingTypeChartData":
                    for (JsonObject d : all) {
                        if (owner.equals(Store.text(d.get("_owner"))) && Store.text(d.get("id")).equals(Store.text(params.get("divingId")))) {
                            JsonObject o = Shape.strip(d).getAsJsonObject();
                            o.addProperty("divingTimeStr", clock((int) Shape.number(d.get("useTime"))));
                            o.addProperty("restTimeStr", clock((int) Shape.number(d.get("restTime"))));
                            return o;
                        }
                    }
                    return new JsonObject();
                case "deleteMonthRecord":
                    all.removeAll(inMonth(mine, params));
                    return new JsonPrimitive(true);
                case "deleteDetailRecord":
                    for (JsonObject d : mine) if (Store.text(d.get("id")).equals(Store.text(params.get("id")))) all.remove(d);
                    return new JsonPrimitive(true);
                default:
                    return null;
            }
        }
    }

    /** Files each dive of the day as a record; returns the id of the last one. */
    private static JsonElement add(Store store, String owner, JsonObject day) {
        List<JsonObject> all = store.coll(COLL);
        String last = "";
        synchronized (all) {
            JsonElement dives = day.get("divingMain");
            if (dives == null || !dives.isJsonArray()) return new JsonPrimitive(last);
            for (JsonElement e : dives.getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                for (String f : new String[]{"serialNumber", "year", "month", "day"}) d.add(f, day.get(f));
                if (Shape.number(d.get("divingType")) == 0) d.add("divingType", day.get("divingType"));
                all.removeIf(o -> owner.equals(Store.text(o.get("_owner"))) && same(o, d, "serialNumber") && same(o, d, "divingType")
                        && same(o, d, "beginTime"));
                last = store.nextId();
                d.addProperty("id", last);
                d.addProperty("_owner", owner);
                all.add(d);
            }
        }
        return new JsonPrimitive(last);
    }

    private static boolean same(JsonObject a, JsonObject b, String f) {
        return Store.text(a.get(f)).equals(Store.text(b.get(f)));
    }

    private static List<JsonObject> inMonth(List<JsonObject> dives, JsonObject params) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : dives) {
            if (Shape.number(d.get("year")) == Shape.number(params.get("year")) && Shape.number(d.get("month")) == Shape.number(params.get("month"))) {
                out.add(d);
            }
        }
        out.sort((a, b) -> Store.text(b.get("beginTime")).compareTo(Store.text(a.get("beginTime"))));
        return out;
    }

    private static String name(int kind) {
        return kind == 4 ? "电脑潜水" : kind == 5 ? "自由潜水" : kind == 6 ? "狩猎潜水" : "潜水";
    }

    /** seconds as H:mm:ss */
    private static String clock(int s) {
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
