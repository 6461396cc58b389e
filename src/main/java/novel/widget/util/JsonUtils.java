package novel.widget.util;

import android.text.TextUtils;

import c.d.a.c0;
import c.d.a.x;
import c.d.a.y;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that map failures to null, an empty string or 0, as each method notes.
 */
public class JsonUtils {
    public static final c.d.a.j gson;

    static {
        // Built once with fixed arguments; changing any of them changes the behaviour for every
        // caller of gson.
        c.d.a.e0.o excluder = c.d.a.e0.o.a;
        x longPolicy = x.DEFAULT;
        c.d.a.c_2 namingPolicy = c.d.a.c_2.IDENTITY;
        HashMap instanceCreators = new HashMap<>();
        ArrayList<c0> factories = new ArrayList<>();
        ArrayList<c0> hierarchyFactories = new ArrayList<>();
        y objectNumberPolicy = y.DOUBLE;
        y numberPolicy = y.LAZILY_PARSED_NUMBER;
        // The capacity leaves room for three entries beyond the two lists.
        int capacity = hierarchyFactories.size() + factories.size() + 3;
        ArrayList<c0> allFactories = new ArrayList<>(capacity);
        allFactories.addAll(factories);
        // Order is kept: reversed factories come first, then reversed hierarchy factories.
        Collections.reverse(allFactories);
        ArrayList<c0> reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        boolean sqlTypesSupported = c.d.a.e0.b0.d_2.a;
        gson = new c.d.a.j(excluder, namingPolicy, instanceCreators, false, false, false, false, false, false, false,
                longPolicy, null, 2, 2, factories, hierarchyFactories, allFactories, objectNumberPolicy, numberPolicy);
    }

    /**
     * Any exception from gson yields null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T result;
        try {
            result = gson.b(json, clazz);
        } catch (Exception exception) {
            result = null;
        }

        return result;
    }

    /**
     * Null or empty json returns null without calling gson. The unchecked cast can still fail
     * later at the caller if type and T disagree.
     */
    public static <T> T fromJsonType(String json, Type type) {

        try {
            T result;
            if (TextUtils.isEmpty(json)) {
                result = null;
            } else {
                Object parsed = gson.c(json, type);
                result = (T) parsed;
            }
            return result;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Returns null for null, empty or malformed input.
     */
    public static JSONArray parseJsonArray(String jsonString) {
        JSONArray jsonArray = null;

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }


    /**
     * Returns null for an out-of-range index or a non-object element. jsonArray must not be null.
     */
    public static JSONObject getJsonObjectAt(int index, JSONArray jsonArray) {
        JSONObject jsonObject = null;
        try {
            if (index < 0 || jsonArray.length() <= 0 || index >= jsonArray.length()) {
                return null;
            }

            jsonObject = jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Returns "" if serialization throws.
     */
    public static String toJsonOrBlank(Object object) {

        try {
            return gson.g(object);
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Same contract as toJsonOrBlank.
     */
    public static String toJsonOrEmpty(Object jsonObject) {
        String json = "";

        try {
            json = gson.g(jsonObject);
        } catch (Exception exception) {
            // keep the empty string
        }
        return json;
    }

    /**
     * Returns 0 for a null object, a missing or JSON-null key, the text "null", or a non-integer
     * value. Example: "12" gives 12, and "12.5" gives 0.
     */
    public static int getIntFromJson(String name, JSONObject jsonObject) {
        String value = "";

        try {
            if (jsonObject != null && !jsonObject.isNull(name)) {
                value = jsonObject.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        return 0;
    }
}
