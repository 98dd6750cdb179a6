/*
 * Declares conversions between JSON text and beans, typed lists, string-keyed maps and lists of
 * such maps, so implementations can be swapped.
 */
package com.pelronex.frame.json;

import java.util.List;
import java.util.Map;

public interface JsonEngine {
     <T> T jsonToBean(String jsonString, Class<T> cls);
     <T> List<T> jsonToList(String jsonString, Class<T> cls);
     String beanToJson(Object object);
     <T> Map<String, T> jsonToMaps(String jsonString);
     <T> List<Map<String, T>> jsonToListMaps(String jsonString);
}
