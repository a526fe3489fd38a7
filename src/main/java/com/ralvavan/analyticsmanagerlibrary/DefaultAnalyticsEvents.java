/*
 * A string map of one event's properties. A second putProperty with the same key replaces the
 * earlier value, and getProperties returns the live map itself.
 */
package com.ralvavan.analyticsmanagerlibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * The properties of one analytics event, by key.
 */
public class DefaultAnalyticsEvents {

    public enum DefaultAnalyticsPropertieKeysEnum {
        USER_ID, ACTION
    }

    private final Map<String, String> _properties = new HashMap<>();

    public void putProperty(String key, String value) {
        _properties.put(key, value);
    }

    public Map<String, String> getProperties() {
        return _properties;
    }
}
