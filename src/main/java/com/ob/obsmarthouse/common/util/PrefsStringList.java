/*
 * Stores a list of strings in the "SharedPrefsStrList" preferences file. The count goes under key
 * + "size" and each item under key + index, for example the list ["x","y"] saved under "k" writes
 * ksize=2, k0="x" and k1="y". Saving first removes the old list under that key. Loading reads the
 * count and then each indexed entry.
 */
package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PrefsStringList {
    private static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously, and each put here commits on its own, so saving n items
        // does n + 1 separate writes.
        editor.commit();
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 保存List<String>
     *
     * @param key
     * @param strList
     */
    public static void saveStringList(Context context, String key, List<String> strList) {
        // A null list leaves any stored list untouched, while an empty list clears it and stores a
        // size of 0.
        if (null == strList) {
            return;
        }
        // 保存之前先清理已经存在的数据，保证数据的唯一性
        removeStringList(context, key);
        int size = strList.size();
        // 保存保存的数目
        putInt(context, key + "size", size);
        for (int i = 0; i < size; i++) {
            putString(context, key + i, strList.get(i));
        }
    }

    private static int getInt2(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    private static String getString2(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 取得字符串数组
     *
     * @param key
     * @return
     */
    public static List<String> loadStringList(Context context, String key) {
        List<String> strList = new ArrayList<>();
        // 先取出list的大小
        int size = getInt2(context, key + "size", 0);
        for (int i = 0; i < size; i++) {
            // An item whose key is missing is added as null, so the returned list always has the
            // stored size.
            String data = getString2(context, key + i, null);
            strList.add(data);
        }
        return strList;
    }

    /**
     * 删除整个字符串数组
     *
     * @param key
     */
    public static void removeStringList(Context context, String key) {
        // 先取出list的大小
        int size = getInt2(context, key + "size", 0);
        // With no stored size, nothing is removed, even if indexed entries exist.
        if (size == 0) {
            return;
        }
        // 先删除保存的大小
        removeKey(context, key + "size");
        // 根据大小，删除list中的每个元素
        for (int i = 0; i < size; i++) {
            removeKey(context, key + i);
        }
    }

    /**
     * Removes one raw key from the shared file and commits synchronously.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
