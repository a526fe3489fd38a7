package com.ralvavan.framework.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AQXMLUtils {

    /**
     * Reads an XML resource as key/value pairs: each element under the root gives its tag name as
     * the key and its text as the value, as in {@code <config><some_key>some value</some_key></config>}.
     * Values are trimmed, and an element without text is skipped.
     *
     * @param xmlResourceId an R.xml id
     */
    public static Map<String, String> getMapFromResource(Context context, int xmlResourceId) {
        Map<String, String> map = new HashMap<String, String>();
        XmlResourceParser parser = context.getResources().getXml(xmlResourceId);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // The root element only groups the entries.
                    key = parser.getDepth() > 1 ? parser.getName() : null;
                } else if (event == XmlPullParser.TEXT && key != null) {
                    String value = parser.getText().trim();
                    if (!value.isEmpty()) {
                        map.put(key, value);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    key = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the XML resource " + xmlResourceId, e);
        } finally {
            parser.close();
        }
        return map;
    }
}
