/* Stand-in for AMap search SDK (needs the AMap service): only what the app calls. */
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final int suggestionNum;

    public SuggestionCity(String cityName, int suggestionNum) {
        this.cityName = cityName;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() { return cityName; }

    public int getSuggestionNum() { return suggestionNum; }
}
