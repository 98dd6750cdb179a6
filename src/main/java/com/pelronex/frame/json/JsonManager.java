/*
 * Static facade that forwards every JSON conversion to one shared engine, installing a Gson-based
 * engine on first use unless setEngine supplied another. The engine field is static, so a
 * replacement applies to all later calls in the process.
 */
package com.pelronex.frame.json;

import com.pelronex.frame.json.impl.GsonEngine;

import java.util.List;
import java.util.Map;

public class JsonManager {

      //如果需要更换Json引擎调用该方法
      public static void setEngine(JsonEngine jsonEngine){
      JsonManager.jsonEngine = jsonEngine;
      }

      private static JsonEngine jsonEngine;

      private static JsonEngine  getJsonEngine(){
            // A null engine, whether never set or reset by setEngine(null), falls back to a new
            // GsonEngine, which then stays installed.
            if(jsonEngine == null){
                  jsonEngine = new GsonEngine();
            }
            return jsonEngine;
      }

      public static <T> T jsonToBean(String beanString, Class<T> cls) {
            return getJsonEngine().jsonToBean(beanString, cls);
      }

      public static <T> List<T> jsonToList(String json, Class<T> cls) {
            return getJsonEngine().jsonToList(json, cls);
      }

      public static String beanToJson(Object object) {
            return getJsonEngine().beanToJson(object);
      }

      public static <T> Map<String, T> jsonToMaps(String json){
            return getJsonEngine().jsonToMaps(json);
      }

      public static <T> List<Map<String, T>> jsonToListMaps(String json){
            return getJsonEngine().jsonToListMaps(json);
      }

}
