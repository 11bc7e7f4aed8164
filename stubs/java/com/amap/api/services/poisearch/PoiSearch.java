/* Stand-in for AMap search SDK (needs the AMap service): only what the app calls. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * POI search over PlaceData: places whose title, address or type contains the keyword (all for an
 * empty keyword), in the query's city if given, within the bound's radius of its centre if given
 * (nearest first), paged by pageSize/pageNum (pages 0 and 1 are the first). Results reach the
 * listener on the main thread with code 1000.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() { return queryString; }

        public String getCategory() { return category; }

        public String getCity() { return city; }

        public int getPageSize() { return pageSize; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public int getPageNum() { return pageNum; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() { return center; }

        public int getRange() { return range; }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query q) { query = q; }

    public Query getQuery() { return query; }

    public void setBound(SearchBound b) { bound = b; }

    public SearchBound getBound() { return bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener l) { listener = l; }

    public void searchPOIAsyn() {
        final Query q = query;
        final OnPoiSearchListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (q == null) {
                    l.onPoiSearched(null, AMapException.CODE_AMAP_INVALID_PARAMETERS);
                    return;
                }
                l.onPoiSearched(search(q, bound), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static boolean has(String s) {
        return s != null && !s.trim().isEmpty();
    }

    static PoiResult search(Query q, SearchBound b) {
        String kw = q.getQueryString() == null ? "" : q.getQueryString().trim();
        LatLonPoint center = b == null ? null : b.getCenter();
        List<PoiItem> hits = new ArrayList<>();
        for (PlaceData.Place p : PlaceData.places()) {
            if (has(kw) && !p.title.contains(kw) && !p.snippet.contains(kw) && !p.type.contains(kw)) continue;
            if (has(q.getCategory()) && !p.type.contains(q.getCategory().trim())) continue;
            if (has(q.getCity()) && !p.city.startsWith(q.getCity().trim()) && !q.getCity().trim().startsWith(p.city)) continue;
            PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.title, p.snippet);
            item.setTypeDes(p.type);
            item.setProvinceName(p.province);
            item.setCityName(p.city);
            item.setAdName(p.district);
            if (center != null) {
                int d = PlaceData.distance(center.getLatitude(), center.getLongitude(), p.lat, p.lng);
                if (b.getRange() > 0 && d > b.getRange()) continue;
                item.setDistance(d);
            }
            hits.add(item);
        }
        if (center != null) {
            Collections.sort(hits, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem c) {
                    return Integer.compare(a.getDistance(), c.getDistance());
                }
            });
        }
        int size = Math.max(1, q.getPageSize());
        int page = Math.max(1, q.getPageNum());
        int from = Math.min(hits.size(), (page - 1) * size);
        int to = Math.min(hits.size(), from + size);
        return new PoiResult(q, new ArrayList<>(hits.subList(from, to)), (hits.size() + size - 1) / size);
    }
}
