/* Part of the local stand-in for the app's backend: the golf course data host (the app names it
 * coursedata.example / coursedata.alphaiot.com.cn; its requests are signed by AlphaApiUtil) and the app server's
 * course-update check. Both read the golf clubs the stand-in holds (collection "diving-device/app/alpha/map", the
 * clubs the nearby/city search lists): clubId, clubName (English, or "English *CN 中文"), clubNameEN, courseAddress,
 * courseState / courseCity / courseCountry (with courseCityEN …: the places getChinaCities lists), courseLat, courseLon, courseList [{courseId, courseName, holeNumbers, courseVer, holes [{index, par}]}].
 * From a course it builds the files a watch takes: its map data (JSON: every hole's par, tee and green position,
 * laid out from the club's position) and its map picture; the course's crc32 is that of its map data, so a changed
 * course (other holes, another version) gets another crc32. course/holes places a round's points on each hole's
 * picture (see tracks). */
package com.eldeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

final class GolfCourses {

    static final String CLUBS = "diving-device/app/alpha/map";
    private static final int[] PARS = {4, 4, 3, 4, 5, 4, 3, 4, 5};

    private GolfCourses() {
    }

    /** A reply of the course host (api/v1/customer/...), or null for a path it does not serve. */
    static Object host(Store store, String path, JsonObject params) {
        if (path.startsWith("api/v1/customer/club/page/")) {
            JsonObject club = club(store, path.replaceAll("^api/v1/customer/club/page/([^/]+)/?$", "$1"));
            if (club == null) return 404;
            return envelope(clubPage(club, params));
        }
        if (path.startsWith("api/v1/customer/file/infos/")) {
            String courseId = path.replaceAll("^api/v1/customer/file/infos/([^/]+)/?$", "$1");
            for (JsonObject club : store.filter(CLUBS, null, new JsonObject())) {
                for (JsonObject c : courses(club)) {
                    if (Store.text(c.get("courseId")).equals(courseId)) return envelope(files(club, c));
                }
            }
            return 404;
        }
        if (path.startsWith("api/v1/customer/course/hole_image")) {
            int hole = (int) Shape.number(params.get("hole_index"));
            for (JsonObject club : store.filter(CLUBS, null, new JsonObject())) {
                for (JsonObject c : courses(club)) {
                    if (Store.text(c.get("courseId")).equals(Store.text(params.get("course_id")))
                            && hole >= 1 && hole <= holes(c)) {
                        return Files.codeImage(String.valueOf(hole)); // the hole's picture shows its number
                    }
                }
            }
            return 404;
        }
        if (path.startsWith("api/v1/customer/course/holes")) {
            JsonArray tracks = tracks(store, params.get("course_list"));
            return tracks == null ? 404 : envelope(tracks);
        }
        return null;
    }

    /**
     * course/holes (and the app server's getAlphaMapByCourseId): for each course asked ({course_id, holes [{index,
     * points [[longitude, latitude]], scaling}]}) its details, and for each of its holes asked the points placed on that
     * hole's picture (pixels of the picture hole_image serves, times scaling): the picture frames the hole from its tee
     * to its green, as the course's map data lays them out, with a quarter of the span as margin all round, north up.
     * An entry without a course id asks for nothing; a course the host does not hold gives null.
     */
    static JsonArray tracks(Store store, JsonElement asked) {
        JsonArray out = new JsonArray();
        if (asked == null || !asked.isJsonArray()) return out;
        for (JsonElement e : asked.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            String id = Store.text(e.getAsJsonObject().get("course_id"));
            if (id.isEmpty()) continue;
            JsonObject track = null;
            for (JsonObject club : store.filter(CLUBS, null, new JsonObject())) {
                for (JsonObject c : courses(club)) {
                    if (track == null && Store.text(c.get("courseId")).equals(id)) track = track(club, c, e.getAsJsonObject().get("holes"));
                }
            }
            if (track == null) return null;
            out.add(track);
        }
        return out;
    }

    private static JsonObject track(JsonObject club, JsonObject c, JsonElement asked) {
        JsonObject laid = new JsonObject();
        for (JsonElement h : JsonParser.parseString(mapData(club, c)).getAsJsonObject().getAsJsonArray("holes")) {
            laid.add(Store.text(h.getAsJsonObject().get("index")), h);
        }
        JsonArray holes = new JsonArray();
        if (asked != null && asked.isJsonArray()) {
            for (JsonElement e : asked.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                String index = Store.text(a.get("index"));
                if (!laid.has(index)) continue;
                double scaling = a.has("scaling") && Shape.number(a.get("scaling")) > 0 ? Shape.number(a.get("scaling")) : 1;
                JsonObject hole = new JsonObject();
                hole.addProperty("course_id", Store.text(c.get("courseId")));
                hole.addProperty("index", Integer.parseInt(index));
                hole.addProperty("image", coursePath(club, c) + "/" + index + ".png");
                hole.add("points", onPicture(laid.getAsJsonObject(index), Files.codeImage(index), a.get("points"), scaling));
                holes.add(hole);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("course_path", coursePath(club, c));
        o.addProperty("course_id", Store.text(c.get("courseId")));
        o.addProperty("course_lat", Store.text(club.get("courseLat")));
        o.addProperty("course_lon", Store.text(club.get("courseLon")));
        o.addProperty("hole_numbers", holes(c));
        o.addProperty("crc32", crc32(club, c));
        o.addProperty("course_address", bilingual(Store.text(club.get("courseAddressEN")), Store.text(club.get("courseAddress"))));
        o.addProperty("course_name", Store.text(c.get("courseName")));
        o.addProperty("course_ver", version(c));
        o.add("holes", holes);
        return o;
    }

    /** [longitude, latitude] points → [x, y] on the hole's picture (its size read from the PNG header). */
    private static JsonArray onPicture(JsonObject hole, byte[] png, JsonElement points, double scaling) {
        int w = java.nio.ByteBuffer.wrap(png, 16, 4).getInt(), h = java.nio.ByteBuffer.wrap(png, 20, 4).getInt();
        JsonArray tee = hole.getAsJsonArray("tee"), green = hole.getAsJsonArray("green");
        double south = Math.min(tee.get(0).getAsDouble(), green.get(0).getAsDouble());
        double north = Math.max(tee.get(0).getAsDouble(), green.get(0).getAsDouble());
        double west = Math.min(tee.get(1).getAsDouble(), green.get(1).getAsDouble());
        double east = Math.max(tee.get(1).getAsDouble(), green.get(1).getAsDouble());
        double latMargin = Math.max(north - south, 1e-4) / 4, lonMargin = Math.max(east - west, 1e-4) / 4;
        south -= latMargin;
        north += latMargin;
        west -= lonMargin;
        east += lonMargin;
        JsonArray out = new JsonArray();
        if (points == null || !points.isJsonArray()) return out;
        for (JsonElement p : points.getAsJsonArray()) {
            JsonArray lonLat = p.getAsJsonArray();
            double x = (Shape.number(lonLat.get(0)) - west) / (east - west) * w * scaling;
            double y = (north - Shape.number(lonLat.get(1))) / (north - south) * h * scaling;
            JsonArray xy = new JsonArray();
            xy.add(Math.round(x * 10) / 10.0);
            xy.add(Math.round(y * 10) / 10.0);
            out.add(xy);
        }
        return out;
    }

    /** getCrc32sByclubIds: for each club asked (comma separated) that is held, its courses' crc32 by course id. */
    static JsonObject crc32s(Store store, String clubIds) {
        JsonObject out = new JsonObject();
        for (String id : clubIds.split(",")) {
            JsonObject club = club(store, id.trim());
            if (club == null) continue;
            JsonObject byCourse = new JsonObject();
            for (JsonObject c : courses(club)) byCourse.addProperty(Store.text(c.get("courseId")), crc32(club, c));
            out.add(id.trim(), byCourse);
        }
        return out;
    }

    /**
     * getChinaCities: the places the host lists (records with a cityName) and those the held clubs lie in, each once, by
     * name: a club's courseState (cityType 1, province),
     * courseCity (2) and courseCountry (3, region), the English name from the same field with "EN" (else the name);
     * the club search (getClubListBySearch) finds the clubs by that name in the field of its type.
     */
    static JsonArray cities(Store store) {
        java.util.TreeMap<String, JsonObject> byName = new java.util.TreeMap<>();
        String[] fields = {"courseState", "courseCity", "courseCountry"};
        for (JsonObject club : store.filter(CLUBS, null, new JsonObject())) {
            if (club.has("cityName")) { // a place the host lists as such
                byName.putIfAbsent((int) Shape.number(club.get("cityType")) + Store.text(club.get("cityName")), (JsonObject) Shape.strip(club));
                continue;
            }
            for (int type = 1; type <= 3; type++) {
                String name = Store.text(club.get(fields[type - 1])), en = Store.text(club.get(fields[type - 1] + "EN"));
                if (name.isEmpty() || byName.containsKey(type + name)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("cityName", name);
                o.addProperty("cityNameEn", en.isEmpty() ? name : en);
                o.addProperty("cityType", type);
                byName.put(type + name, o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : byName.values()) out.add(o);
        return out;
    }

    private static JsonObject club(Store store, String clubId) {
        for (JsonObject c : store.filter(CLUBS, null, new JsonObject())) {
            if (Store.text(c.get("clubId")).equals(clubId)) return c;
        }
        return null;
    }

    private static List<JsonObject> courses(JsonObject club) {
        List<JsonObject> out = new java.util.ArrayList<>();
        JsonElement list = club.get("courseList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static int holes(JsonObject c) {
        return c.has("holeNumbers") ? (int) Shape.number(c.get("holeNumbers")) : 9;
    }

    private static String version(JsonObject c) {
        return Store.text(c.get("courseVer")).isEmpty() ? "1" : Store.text(c.get("courseVer"));
    }

    private static String coursePath(JsonObject club, JsonObject c) {
        return Store.text(club.get("clubId")) + "-" + Store.text(c.get("courseId"));
    }

    /** "English *CN 中文" as the host names things (a name already in that form is kept) */
    private static String bilingual(String en, String local) {
        if (local.contains("*CN") || en.isEmpty()) return local;
        return en + " *CN " + local;
    }

    /** One page (page, page_size) of the club's courses, and how many pages there are. */
    private static JsonObject clubPage(JsonObject club, JsonObject params) {
        List<JsonObject> all = courses(club);
        int page = (int) Math.max(1, Shape.number(params.get("page")));
        int size = params.has("page_size") ? (int) Math.max(1, Shape.number(params.get("page_size"))) : 4;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject c = all.get(i), o = new JsonObject();
            o.addProperty("course_id", Store.text(c.get("courseId")));
            o.addProperty("course_name", Store.text(c.get("courseName")));
            o.addProperty("hole_numbers", holes(c));
            o.addProperty("course_path", coursePath(club, c));
            o.addProperty("crc32", crc32(club, c));
            o.addProperty("course_ver", version(c));
            JsonArray holes = new JsonArray();
            for (int h = 1; h <= holes(c); h++) {
                JsonObject hole = new JsonObject();
                hole.addProperty("index", h);
                hole.addProperty("image_type", "png");
                holes.add(hole);
            }
            o.add("holes", holes);
            list.add(o);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("num_pages", Math.max(1, (all.size() + size - 1) / size));
        JsonObject results = new JsonObject();
        results.add("page", pageInfo);
        results.add("course_list", list);
        JsonObject d = new JsonObject();
        d.addProperty("club_id", Store.text(club.get("clubId")));
        d.addProperty("club_name", bilingual(Store.text(club.get("clubNameEN")), Store.text(club.get("clubName"))));
        d.addProperty("course_lat", Store.text(club.get("courseLat")));
        d.addProperty("course_lon", Store.text(club.get("courseLon")));
        d.addProperty("course_address", bilingual(Store.text(club.get("courseAddressEN")), Store.text(club.get("courseAddress"))));
        d.add("results", results);
        return d;
    }

    /** The course's map data: each hole's par, tee and green, laid out northwards from the club's position. */
    static String mapData(JsonObject club, JsonObject c) {
        double lat = Shape.number(club.get("courseLat")), lon = Shape.number(club.get("courseLon"));
        JsonObject given = new JsonObject();
        JsonElement gh = c.get("holes");
        if (gh != null && gh.isJsonArray()) {
            for (JsonElement e : gh.getAsJsonArray()) given.add(Store.text(e.getAsJsonObject().get("index")), e);
        }
        JsonArray holes = new JsonArray();
        for (int h = 1; h <= holes(c); h++) {
            JsonObject g = given.has(String.valueOf(h)) ? given.getAsJsonObject(String.valueOf(h)) : null;
            int par = g != null && g.has("par") ? (int) Shape.number(g.get("par")) : PARS[(h - 1) % PARS.length];
            double teeLat = lat + (h - 1) * 0.002;
            JsonObject hole = new JsonObject();
            hole.addProperty("index", h);
            hole.addProperty("par", par);
            hole.add("tee", point(teeLat, lon));
            hole.add("green", point(teeLat + par * 0.0004, lon + 0.0003));
            holes.add(hole);
        }
        JsonObject o = new JsonObject();
        o.addProperty("course_id", Store.text(c.get("courseId")));
        o.addProperty("club_id", Store.text(club.get("clubId")));
        o.addProperty("course_name", Store.text(c.get("courseName")));
        o.addProperty("course_ver", version(c));
        o.add("holes", holes);
        return o.toString();
    }

    private static JsonArray point(double lat, double lon) {
        JsonArray a = new JsonArray();
        a.add(Math.round(lat * 1e6) / 1e6);
        a.add(Math.round(lon * 1e6) / 1e6);
        return a;
    }

    static String crc32(JsonObject club, JsonObject c) {
        CRC32 crc = new CRC32();
        crc.update(mapData(club, c).getBytes(StandardCharsets.UTF_8));
        return String.format(Locale.US, "%08X", crc.getValue());
    }

    /** file/infos: the course's two files (map data as text, picture as base64) and its line of the watch's course list. */
    private static JsonObject files(JsonObject club, JsonObject c) {
        String id = Store.text(c.get("courseId"));
        String crc = crc32(club, c);
        JsonObject d = new JsonObject();
        d.addProperty("course_ver", version(c));
        d.addProperty("crc32", crc);
        d.addProperty("course_path", coursePath(club, c));
        d.addProperty("encode_line", Base64.getEncoder().encodeToString(String.join(",", id,
                Store.text(club.get("clubId")), version(c), crc, coursePath(club, c)).getBytes(StandardCharsets.UTF_8)));
        d.add("jpg", file(id + ".jpg", Base64.getEncoder().encodeToString(Files.codeImage(id))));
        d.add("json", file(id + ".json", mapData(club, c)));
        return d;
    }

    private static JsonObject file(String name, String content) {
        JsonObject f = new JsonObject();
        f.addProperty("content", content);
        f.addProperty("filename", name);
        f.addProperty("size", content.getBytes(StandardCharsets.UTF_8).length);
        return f;
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o;
    }
}
