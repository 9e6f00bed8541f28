/*
 * Reads server responses: quick lookups of a success flag, a string or an array by key through
 * org.json, a device config list deduplicated by serial id, and generic Gson parsing into a given
 * type or a list of a class. The org.json helpers print parse errors and return a fallback value
 * instead of throwing. The generic path shares one static Gson with a fixed date pattern, and
 * parameterizedType supplies the List type that parseList needs.
 */
package com.ob.obsmarthouse.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static boolean isSuccess(String reponse) {
        JSONObject jsonObject = null;
        boolean flag = false;
        // Returns false when the text is not a JSON object or has no boolean success field.
        try {
            jsonObject = new JSONObject(reponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) return flag;
        try {
            flag = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String getJsonString(String response, String key) {
        JSONObject jsonObject = null;
        // The fallback is the text "null", not a null reference, so callers cannot tell a missing
        // key from unparsable input.
        String str = "null";
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) return str;
        try {
            str = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static JSONArray getJsonArray(String response, String key) {
        // Never returns null: bad input, an absent key or a non-array value all give a new empty
        // array.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) return jsonArray;
        try {
            if (jsonObject.has(key)) {
                jsonArray = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static void parseDeviceConfigs(String response, List<DeviceConfig> configs) {
        // The list is emptied first so it holds only this response's configs; it must be non-null
        // and mutable.
        if (configs.size() > 0) {
            configs.clear();
        }
        // This local Gson shadows the static one below, so the date pattern does not apply to
        // DeviceConfig.
        Gson gson = new Gson();
        try {
            JSONObject jsonRoot = new JSONObject(response);
            JSONArray jsonArray = jsonRoot.getJSONArray("config");
            for (int i = 0; i < jsonArray.length(); i++) {
                DeviceConfig config = gson.fromJson(jsonArray.getString(i), DeviceConfig.class);
                boolean has = false;
                // Linear search keeps the first config per serial id; ids A, B, A yield [A, B].
                for (int j = 0; j < configs.size(); j++) {
                    if (configs.get(j).getSerialId().equals(config.getSerialId())) {
                        has = true;
                        break;
                    }
                }
                if (!has) configs.add(config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Dates in parse and parseList payloads must use this pattern.
     */
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static <T> List<T> parseList(String payload, Class<T> clazz) {
        // Passing List<clazz> rather than List.class makes Gson build clazz elements instead of
        // generic maps.
        return parse(payload, parameterizedType(List.class, clazz));
    }

    public static <T> T parse(String payload, Type type) {
        // A null or empty payload gives null rather than an exception.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        return gson.fromJson(payload, type);
    }

    public static ParameterizedType parameterizedType(final Class raw, final Type... args) {
        // For parameterizedType(List.class, DeviceConfig.class) this describes List<DeviceConfig>,
        // with no owner type.
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }
}
