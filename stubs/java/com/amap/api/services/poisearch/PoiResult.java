/* Stand-in for AMap search SDK (needs the AMap service): only what the app calls. */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    public PoiSearch.Query getQuery() { return query; }

    public ArrayList<PoiItem> getPois() { return pois; }

    public int getPageCount() { return pageCount; }

    public List<SuggestionCity> getSearchSuggestionCitys() { return new ArrayList<>(); }

    public List<String> getSearchSuggestionKeywords() { return new ArrayList<>(); }
}
