// Stand-in for Google Analytics v3 (not served): sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();

    /** Sets a field (e.g. "&cd", the screen name) for later hits. */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /** Would send one hit; the stand-in drops it. */
    public void send(Map<String, String> params) {
    }
}
