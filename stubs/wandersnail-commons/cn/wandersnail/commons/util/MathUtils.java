/* Stand-in for wandersnail's commons library (not served here): byte helpers used by the app. */
package cn.wandersnail.commons.util;

public final class MathUtils {
    private MathUtils() {
    }

    /** Joins the given byte arrays, in order, into one new array; null parts are skipped. */
    public static byte[] joinPackage(byte[]... src) {
        int len = 0;
        for (byte[] b : src) {
            if (b != null) len += b.length;
        }
        byte[] out = new byte[len];
        int pos = 0;
        for (byte[] b : src) {
            if (b == null) continue;
            System.arraycopy(b, 0, out, pos, b.length);
            pos += b.length;
        }
        return out;
    }
}
