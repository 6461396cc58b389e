// Stand-in for the data app (package com.vivo.browser), part of the launcher/data-app test host:
// the data it answers with comes from a JSON data file that the run gives it, and every event
// that the widgets send to it is recorded here. Not part of the widget app itself.
package standin.browser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class BrowserData {
    private static JSONObject data = new JSONObject();
    private static final List<String> events = new ArrayList<>();

    private BrowserData() {
    }

    /** Loads the data file (a JSON object with one section per widget and "meta"). */
    public static synchronized void useFile(String path) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("bad data file " + path, e);
        }
        events.clear();
    }

    /** The section of the data file for one widget kind; an empty object when absent. */
    public static synchronized JSONObject section(String name) {
        JSONObject section = data.optJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    public static synchronized void record(String event) {
        events.add(event);
    }

    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}
