/*
 * Converts between JSON and Java objects with Gson. Bean and map conversions share one static Gson
 * made in the static initializer, while jsonToList parses the text into a JSON array and converts
 * each element with its own Gson. The gson null checks pass whenever the class is loaded, because
 * the static block assigns the field before any method can run.
 */
package com.pelronex.frame.json.impl;

import com.pelronex.frame.json.JsonEngine;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonEngine implements JsonEngine {
    private static Gson gson = null;

    static {
          gson = new Gson();
    }

    public GsonEngine() {
    }

    @Override
    public <T> T jsonToBean(String jsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
              // Gson returns null for null input, so t can still be null here.
              t = gson.fromJson(jsonString, cls);
        }
        return t;
    }

    @Override
    public <T> List<T> jsonToList(String json, Class<T> cls) {
          return jsonArrayToList(json, cls);
    }

    public <T> List<T> jsonArrayToList(String json, Class<T> cls) {
          List<T> mList = new ArrayList<>();
          Gson gson = new Gson();
          JsonParser parser = new JsonParser();
          // getAsJsonArray throws if the top level is not an array; for [{"a":1},{"a":2}] the loop
          // yields two beans in order, and [] gives an empty list.
          JsonArray jsonArray = parser.parse(json).getAsJsonArray();
          for (JsonElement obj : jsonArray) {
                T item = gson.fromJson(obj, cls);
                mList.add(item);
          }
          return mList;
    }

    @Override
    public String beanToJson(Object object) {
          return gson.toJson(object);
    }

    @Override
    public <T> Map<String, T>  jsonToMaps(String jsonString){
          Map<String,T> mData = null;
          if (gson != null) {
                // T is this method's own type parameter, so the captured type names no concrete
                // value type, and nothing checks the decoded values against the caller's T.
                Type type = new TypeToken<Map<String,T>>(){}.getType();
                mData =  gson.fromJson(jsonString, type);
          }
          return mData;
    }

    @Override
    public <T> List<Map<String, T>> jsonToListMaps(String jsonString) {
          List<Map<String,T>> mData = null;
          if (gson != null) {
                Type type = new TypeToken<List<Map<String,T>>>(){}.getType();
                mData =  gson.fromJson(jsonString, type);
          }
          return mData;
    }
}
