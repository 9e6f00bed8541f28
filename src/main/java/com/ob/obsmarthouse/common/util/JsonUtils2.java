package com.ob.obsmarthouse.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public final class JsonUtils2 {

    /**
     * Date fields are read and written in the form "2000-01-31 13:05:00".
     */
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static <T> List<T> parseList(String payload, Class<T> clazz) {
        return parse(payload, parameterizedType(List.class, clazz));
    }

    public static <T> T parse(String payload, Type type) {
        // Null or empty input returns null rather than throwing. Callers of parseList must handle
        // a null list.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        return gson.fromJson(payload, type);
    }

    /**
     * Builds a generic type at runtime so Gson knows the element class. For example, parseList(s,
     * Foo.class) yields a List<Foo> instead of a list of maps.
     */
    public static ParameterizedType parameterizedType(final Class raw, final Type... args) {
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
