/*
 * Streams the XML file at path with a pull parser and keeps the trimmed text of the last version
 * and name elements it meets, tracking only the innermost open tag. Any read or parse error is
 * logged and the Theme built so far is returned, so missing data shows as an empty version.
 */
package com.eldeza.app.util;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a watch face's description.xml: the text of its version element.
 */
public class XmlPullUtil {

    public static class Theme {
        private String version = "";
        private String name = "";

        public String getVersion() {
            return version;
        }
    }

    public static Theme pull(Context context, String path) {
        Theme theme = new Theme();
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String tag = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                // An end tag clears the tag, so whitespace between elements is not taken as their
                // text.
                if (e == XmlPullParser.START_TAG) tag = parser.getName();
                else if (e == XmlPullParser.END_TAG) tag = null;
                else if (e == XmlPullParser.TEXT && tag != null) {
                    if ("version".equalsIgnoreCase(tag)) theme.version = parser.getText().trim();
                    else if ("name".equalsIgnoreCase(tag)) theme.name = parser.getText().trim();
                }
            }
        } catch (Exception e) {
            LogUtils.e("XmlPullUtil", "pull " + path + ": " + e.getMessage());
        }
        return theme;
    }
}
