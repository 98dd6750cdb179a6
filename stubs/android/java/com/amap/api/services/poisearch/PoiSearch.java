// Stand-in for AMap's search SDK (com.amap.api.services), written from the app's call sites; not the library's code.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for AMap's POI search, which needs AMap's cloud: the keyword is looked up in the
 * stand-in's own POI list, assets/stub_amap_pois.json (a JSON array of {title, address, province,
 * city, adname, type, lat, lng}). A POI matches when its province+city+adname+address+title
 * contains the keyword, or when the keyword contains its city+adname (an address in that
 * district, as a located address is); a non-empty query type must be contained in its type and a
 * non-empty query city must be contained in its city. Pages are numbered from 1.
 * searchPOIAsyn searches on one worker thread, in the order asked, and reports on the main thread with code 1000, or
 * 1900 when the list cannot be read.
 */
public class PoiSearch {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static JSONArray pois;
    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        int pageNum = query.pageNum, pageSize = query.pageSize;
        WORKER.execute(() -> {
            PoiResult result = null;
            int code = 1000;
            try {
                ArrayList<PoiItem> matches = new ArrayList<>();
                JSONArray all = load(context);
                for (int i = 0; i < all.length(); i++) {
                    JSONObject poi = all.getJSONObject(i);
                    String area = poi.optString("city") + poi.optString("adname");
                    String text = poi.optString("province") + area + poi.optString("address") + poi.optString("title");
                    if ((text.contains(query.keyword) || query.keyword.contains(area))
                            && poi.optString("type").contains(query.type) && poi.optString("city").contains(query.city)) {
                        matches.add(new PoiItem(poi.optString("title"), poi.optString("address"), poi.optString("province"),
                                poi.optString("city"), poi.optString("adname"),
                                new LatLonPoint(poi.getDouble("lat"), poi.getDouble("lng"))));
                    }
                }
                int from = Math.min((pageNum - 1) * pageSize, matches.size());
                result = new PoiResult(query, new ArrayList<>(matches.subList(from, Math.min(from + pageSize, matches.size()))),
                        (matches.size() + pageSize - 1) / pageSize);
            } catch (Exception e) {
                e.printStackTrace();
                code = 1900;
            }
            PoiResult answer = result;
            int rCode = code;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onPoiSearched(answer, rCode);
            });
        });
    }

    private static synchronized JSONArray load(Context context) throws Exception {
        if (pois == null) {
            try (InputStream in = context.getAssets().open("stub_amap_pois.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                pois = new JSONArray(bytes.toString("UTF-8"));
            }
        }
        return pois;
    }

    /**
     * A search: keyword, POI type ("" for any) and city ("" for the whole country), page size and
     * page number.
     */
    public static class Query {
        final String keyword, type, city;
        int pageSize = 20, pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
