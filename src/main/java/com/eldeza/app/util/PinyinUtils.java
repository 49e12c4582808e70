package com.eldeza.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pinyin for the city index (A-Z sections of the golf city lists).
 */
public final class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * Loads pinyin4j's character table in the background (App.onCreate), so the first lookup on a
     * screen does not pay for it.
     */
    public static void init() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> PinyinHelper.toHanyuPinyinStringArray('中'));
        executor.shutdown();
    }

    /**
     * The section letter of a name: the upper-case first pinyin letter of its first character
     * ("北京" gives "B"), or that character itself upper-cased when it is a Latin letter; "#"
     * otherwise.
     */
    public static String getFirstLetters(String text) {
        if (text == null) {
            return "#";
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return "#";
        }
        char c = trimmed.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            return pinyin[0].substring(0, 1).toUpperCase(Locale.US);
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        return "#";
    }
}
