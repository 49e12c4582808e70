/* Part of the watch stand-in (WatchStandIn, a device): its golf course store. The watch holds the course maps the app
 * sent it (records "golfMaps": {clubId: [{courseId, crc32}]}, filled by 11/03 once the files have arrived over FTP)
 * and the clubs the wearer keeps as common courses (records "golfCourses": {"golfClubList": [...]}, 11/04 addFlag 1
 * adds, 2 removes). 11/02 answers, for the club asked, the courses whose maps it holds with their crc32 (none: an
 * empty courseList), which the app compares with the course host's. JSON texts in and out, as the commands carry. */
package com.eldeza.watch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WatchGolf {

    private WatchGolf() {
    }

    /** 11/02: each club asked, with the courses (id, crc32) whose maps the watch holds */
    static String crcList(String maps, String asked) {
        try {
            JSONObject held = new JSONObject(maps == null ? "{}" : maps);
            JSONArray clubs = new JSONObject(asked).optJSONArray("golfClubList"), out = new JSONArray();
            for (int i = 0; clubs != null && i < clubs.length(); i++) {
                JSONObject c = clubs.getJSONObject(i);
                JSONObject o = new JSONObject();
                o.put("clubId", c.optString("clubId"));
                o.put("courseLat", c.optString("courseLat"));
                o.put("courseLon", c.optString("courseLon"));
                JSONArray courses = held.optJSONArray(c.optString("clubId"));
                o.put("courseNum", String.valueOf(courses == null ? 0 : courses.length()));
                o.put("courseList", courses == null ? new JSONArray() : courses);
                out.put(o);
            }
            return new JSONObject().put("golfClubList", out).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** 11/03: the maps of the club's courses now held are those the app names (their crc32); a common club takes them too */
    static String[] update(String maps, String common, String sent) {
        try {
            JSONObject held = new JSONObject(maps == null ? "{}" : maps);
            JSONObject list = common == null ? null : new JSONObject(common);
            JSONArray clubs = new JSONObject(sent).optJSONArray("golfClubList");
            for (int i = 0; clubs != null && i < clubs.length(); i++) {
                JSONObject c = clubs.getJSONObject(i);
                JSONArray courses = new JSONArray(), sentCourses = c.optJSONArray("courseList");
                for (int j = 0; sentCourses != null && j < sentCourses.length(); j++) {
                    JSONObject s = sentCourses.getJSONObject(j);
                    courses.put(new JSONObject().put("courseId", s.optString("courseId")).put("crc32", s.optString("crc32")));
                }
                held.put(c.optString("clubId"), courses);
                JSONArray kept = list == null ? null : list.optJSONArray("golfClubList");
                for (int k = 0; kept != null && k < kept.length(); k++) {
                    JSONObject k1 = kept.getJSONObject(k);
                    if (!k1.optString("clubId").equals(c.optString("clubId"))) continue;
                    k1.put("updateFlag", "0");
                    JSONArray kc = k1.optJSONArray("courseList");
                    for (int m = 0; kc != null && m < kc.length(); m++) {
                        for (int j = 0; j < courses.length(); j++) {
                            if (kc.getJSONObject(m).optString("courseId").equals(courses.getJSONObject(j).optString("courseId"))) {
                                kc.getJSONObject(m).put("crc32", courses.getJSONObject(j).optString("crc32"));
                                kc.getJSONObject(m).put("updateFlag", "0");
                            }
                        }
                    }
                }
            }
            return new String[]{held.toString(), list == null ? null : list.toString()};
        } catch (JSONException e) {
            return new String[]{maps, common};
        }
    }

    /** 11/04 addFlag 1: the clubs sent become common courses (a club already kept is replaced) */
    static String collect(String common, String sent) {
        try {
            JSONObject list = new JSONObject(common == null ? "{}" : common);
            JSONArray kept = list.optJSONArray("golfClubList");
            if (kept == null) kept = new JSONArray();
            JSONArray clubs = new JSONObject(sent).optJSONArray("golfClubList");
            boolean any = false;
            for (int i = 0; clubs != null && i < clubs.length(); i++) {
                JSONObject c = clubs.getJSONObject(i);
                if (c.optInt("addFlag") != 1) continue;
                any = true;
                JSONArray next = new JSONArray();
                for (int k = 0; k < kept.length(); k++) {
                    if (!kept.getJSONObject(k).optString("clubId").equals(c.optString("clubId"))) next.put(kept.get(k));
                }
                next.put(c);
                kept = next;
            }
            return any ? list.put("golfClubList", kept).toString() : common;
        } catch (JSONException e) {
            return common;
        }
    }
}
