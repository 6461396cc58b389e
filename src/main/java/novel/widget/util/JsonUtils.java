/*
 * Wraps one shared Gson instance and org.json types in helpers that turn parse and serialization
 * failures into null, an empty string or 0, so callers test the result instead of catching
 * exceptions.
 */
package novel.widget.util;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static final Gson gson;

    static {
        // HTML characters are written unescaped. Numbers read into Object become Double, while
        // Number-typed targets get a lazily parsed number.
        gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.DEFAULT)
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).setDateFormat(2, 2).disableHtmlEscaping()
                .setObjectToNumberStrategy(ToNumberPolicy.DOUBLE).setNumberToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        T result;
        try {
            result = gson.fromJson(json, clazz);
        } catch (Exception exception) {
            result = null;
        }

        return result;
    }

    public static <T> T fromJsonType(String json, Type type) {

        try {
            T result;
            // Null or empty input returns null without calling Gson. The cast to T is unchecked,
            // so a wrong type surfaces only where the caller uses the value.
            if (TextUtils.isEmpty(json)) {
                result = null;
            } else {
                Object parsed = gson.fromJson(json, type);
                result = (T) parsed;
            }
            return result;
        } catch (Exception exception) {
            return null;
        }
    }

    public static JSONArray parseJsonArray(String jsonString) {
        JSONArray jsonArray = null;

        // Malformed text also ends as null, after the stack trace is printed.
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


    public static JSONObject getJsonObjectAt(int index, JSONArray jsonArray) {
        JSONObject jsonObject = null;
        try {
            // A negative index, an empty array or an index past the end gives null; an element
            // that is not an object is caught and also gives null.
            if (index < 0 || jsonArray.length() <= 0 || index >= jsonArray.length()) {
                return null;
            }

            jsonObject = jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static String toJsonOrBlank(Object object) {

        try {
            return gson.toJson(object);
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Same result as toJsonOrBlank: the serialized text, or an empty string when Gson throws.
     */
    public static String toJsonOrEmpty(Object jsonObject) {
        String json = "";

        try {
            json = gson.toJson(jsonObject);
        } catch (Exception exception) {
            // keep the empty string
        }
        return json;
    }

    public static int getIntFromJson(String name, JSONObject jsonObject) {
        String value = "";

        try {
            if (jsonObject != null && !jsonObject.isNull(name)) {
                value = jsonObject.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Numbers are read as text: 12 gives "12" and then 12, while 12.5 gives "12.5", which
        // parseInt rejects, so the result is 0. Missing keys, JSON null and the text "null" also
        // give 0.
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
