/* Stand-in for the watch vendor's "ezip" image encoder (a native, vendor-only format with no served implementation).
 * It does not produce real ezip data: pngToEzip decodes the PNG with BitmapFactory and returns a plain container the
 * rest of the code can store, zip and push — a 16-byte header ("EZSI", colour format code, width, height, the three
 * option ints) followed by the pixels row by row as little-endian RGB565 (2 bytes, or 3 bytes with alpha for the
 * "...A" formats such as "RGB565A"). When the bytes cannot be decoded the PNG itself follows the header (format 0xFF). */
package com.lordanix.ezip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class lordanixEzipUtil {
    private static final byte[] MAGIC = {'E', 'Z', 'S', 'I'};

    /**
     * @param png    PNG file bytes
     * @param format colour format name ("RGB565", "RGB565A", "RGB888", "ARGB8888")
     * @param opt1   caller option, kept in the header
     * @param opt2   caller option, kept in the header
     * @param opt3   caller option, kept in the header
     * @return header + pixels (see the file comment); never null
     */
    public static byte[] pngToEzip(byte[] png, String format, int opt1, int opt2, int opt3) {
        String f = format == null ? "RGB565" : format.toUpperCase();
        boolean alpha = f.endsWith("A") || f.startsWith("A");
        boolean rgb888 = f.contains("888");
        Bitmap bitmap = null;
        try {
            bitmap = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (RuntimeException ignored) {
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MAGIC, 0, 4);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            header(out, 0xFF, 0, 0, opt1, opt2, opt3);
            if (png != null) out.write(png, 0, png.length);
            return out.toByteArray();
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        header(out, (rgb888 ? 2 : 1) | (alpha ? 0x10 : 0), w, h, opt1, opt2, opt3);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                if (rgb888) {
                    out.write(b);
                    out.write(g);
                    out.write(r);
                } else {
                    int v = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                    out.write(v & 0xFF);
                    out.write((v >> 8) & 0xFF);
                }
                if (alpha) out.write((c >>> 24) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    private static void header(ByteArrayOutputStream out, int formatCode, int w, int h, int o1, int o2, int o3) {
        out.write(formatCode);
        out.write(o1 & 0xFF);
        out.write(o2 & 0xFF);
        out.write(o3 & 0xFF);
        out.write(w & 0xFF);
        out.write((w >> 8) & 0xFF);
        out.write(h & 0xFF);
        out.write((h >> 8) & 0xFF);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0);
    }
}
