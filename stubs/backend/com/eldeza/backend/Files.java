/* Part of the local stand-in for the app's backend (the real servers cannot be reached here): what it makes itself
 * for data it cannot know: the picture of a picture code, small files (firmware, maps, GPS assistance data) and
 * plain weather answers in the weather service's layout for the asked location. */
package com.eldeza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Files {

    private Files() {}

    /** size bytes that start with the label (the rest a fixed pattern). */
    static byte[] blob(String label, int size) {
        byte[] out = new byte[size];
        byte[] l = label.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) out[i] = i < l.length ? l[i] : (byte) (i * 31);
        return out;
    }

    // 3x5 digit glyphs, one row of 3 bits per entry
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** A black-on-white PNG (grey, 4 pixels per glyph dot) showing the code's digits. */
    static byte[] codeImage(String code) {
        int scale = 4;
        int w = (code.length() * 4 + 1) * scale;
        int h = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int gx = x / scale - 1;
                int gy = y / scale - 1;
                boolean on = false;
                if (gx >= 0 && gy >= 0 && gy < 5 && gx % 4 < 3 && gx / 4 < code.length()) {
                    int d = code.charAt(gx / 4) - '0';
                    on = d >= 0 && d <= 9 && ((DIGITS[d][gy] >> (2 - gx % 4)) & 1) == 1;
                }
                raw.write(on ? 0 : 255);
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        byte[] ihdr = new byte[13];
        put(ihdr, 0, w);
        put(ihdr, 4, h);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 0; // greyscale
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void put(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        put(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        put(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    /** A plain forecast: mild and cloudy for every day and hour asked, in the weather service's layout. */
    static JsonObject weather(String path, String location, JsonObject params) {
        JsonObject loc = new JsonObject();
        loc.addProperty("id", location);
        loc.addProperty("name", location);
        loc.addProperty("country", "");
        loc.addProperty("path", location);
        // The zone and offset are fixed at UTC+8 whatever location is asked, whereas a real
        // weather service reports the zone of the place itself.
        loc.addProperty("timezone", "Asia/Shanghai");
        loc.addProperty("timezone_offset", "+08:00");
        JsonObject res = new JsonObject();
        res.add("location", loc);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        sf.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai")); // the location's zone: "+08:00", never "Z"
        String stamp = sf.format(c.getTime());
        res.addProperty("last_update", stamp);
        if (path.endsWith("now.json")) {
            JsonObject now = new JsonObject();
            String[][] v = {{"text", "多云"}, {"code", "4"}, {"temperature", "20"}, {"feels_like", "20"}, {"pressure", "1013"},
                    {"humidity", "50"}, {"visibility", "10"}, {"wind_direction", "北"}, {"wind_direction_degree", "0"},
                    {"wind_speed", "10"}, {"wind_scale", "2"}, {"clouds", "50"}, {"dew_point", "9"}};
            for (String[] kv : v) now.addProperty(kv[0], kv[1]);
            res.add("now", now);
        } else if (path.endsWith("hourly.json")) {
            JsonArray hours = new JsonArray();
            int n = params.has("hours") ? Integer.parseInt(params.get("hours").getAsString()) : 24;
            SimpleDateFormat hf = new SimpleDateFormat("yyyy-MM-dd'T'HH:00:00XXX", Locale.US);
            hf.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            for (int i = 0; i < n; i++) {
                JsonObject h = new JsonObject();
                h.addProperty("time", hf.format(c.getTime()));
                h.addProperty("text", "多云");
                h.addProperty("code", "4");
                h.addProperty("temperature", String.valueOf(16 + (i % 8)));
                h.addProperty("humidity", "50");
                h.addProperty("wind_direction", "北");
                h.addProperty("wind_speed", "10");
                hours.add(h);
                c.add(Calendar.HOUR_OF_DAY, 1);
            }
            res.add("hourly", hours);
        } else {
            JsonArray days = new JsonArray();
            int n = params.has("days") ? Integer.parseInt(params.get("days").getAsString()) : 7;
            String key = path.endsWith("sun.json") ? "sun" : path.endsWith("moon.json") ? "moon" : "daily";
            for (int i = 0; i < n; i++) {
                JsonObject d = new JsonObject();
                d.addProperty("date", day.format(c.getTime()));
                if (key.equals("sun")) {
                    // Sunrise and sunset are the same fixed times for every day and every place
                    // here, while real sun times shift with the date and the latitude.
                    d.addProperty("sunrise", "06:00");
                    d.addProperty("sunset", "18:00");
                } else if (key.equals("moon")) {
                    // Moonrise, moonset and a full-moon phase repeat unchanged on each day listed,
                    // though the real moon's phase and rise times change from one day to the next.
                    d.addProperty("rise", "19:00");
                    d.addProperty("set", "07:00");
                    d.addProperty("fraction", "0.5");
                    d.addProperty("phase", "0.5");
                    d.addProperty("phase_name", "满月");
                } else {
                    String[][] v = {{"text_day", "多云"}, {"code_day", "4"}, {"text_night", "多云"}, {"code_night", "4"},
                            {"high", "24"}, {"low", "14"}, {"rainfall", "0.0"}, {"precip", "0"}, {"wind_direction", "北"},
                            {"wind_direction_degree", "0"}, {"wind_speed", "10"}, {"wind_scale", "2"}, {"humidity", "50"}};
                    for (String[] kv : v) d.addProperty(kv[0], kv[1]);
                }
                days.add(d);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            res.add(key, days);
        }
        JsonArray results = new JsonArray();
        results.add(res);
        JsonObject o = new JsonObject();
        o.add("results", results);
        return o;
    }
}
