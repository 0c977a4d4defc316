/*
 * Converts JSON strings and Gson trees into beans and typed lists with one shared Gson instance.
 */
package com.daltara.ejingwu.standard.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 解析
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> List<T> jsonToList(JsonArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Keeps array order. Each element is mapped on its own, so a bad element throws and stops
        // the whole list.
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T jsonToBean(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
