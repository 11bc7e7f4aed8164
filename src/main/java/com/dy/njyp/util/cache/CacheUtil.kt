/*
 * Keeps a search history list in the "cache" SharedPreferences store under one key, as URL-encoded
 * strings. Reads parse the stored text with Gson into a list. setSearchHistoryData and
 * clearSearchHistoryData each read the whole list, edit it and write it back as its string form,
 * so the newest entry sits first and each term appears once.
 */
package com.dy.njyp.util.cache

import android.text.TextUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jess.arms.utils.LogUtils

object CacheUtil {
    const val search_history_key = "search_history_key"

    /**
     * Returns entries still URL-encoded. An empty store, or text Gson cannot parse, yields a new
     * empty list instead of an exception.
     */
    fun getSearchHistoryData(): ArrayList<String> {
        val searchCacheStr = SPUtils.getInstance("cache").getString(search_history_key)
        LogUtils.debugInfo("getSearchHistoryData---searchCacheStr=$searchCacheStr")
        if (!TextUtils.isEmpty(searchCacheStr)) {
            try {
                return Gson().fromJson<ArrayList<String>>(
                    searchCacheStr,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.debugInfo(Unit.toString())
            }
        }
        return ArrayList()
    }

    /**
     * With the default empty argument the whole history is wiped by storing an empty string;
     * otherwise only entries equal to the URL-encoded term are removed. A Gson parse error here is
     * not caught.
     */
    fun clearSearchHistoryData(searchStr: String = "") {
        val spUtils = SPUtils.getInstance("cache")
        if (searchStr.isEmpty()) {
            spUtils.put(search_history_key, "")
        } else {
            val searchCacheStr = spUtils.getString(search_history_key) ?: ""
            LogUtils.debugInfo("search_history-searchCacheStr=$searchCacheStr")
            var search_history_hashS: MutableList<String> = ArrayList()
            if (!TextUtils.isEmpty(searchCacheStr)) {
                search_history_hashS = Gson().fromJson<ArrayList<String>>(
                    searchCacheStr,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            }
            val iterator = search_history_hashS.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Stored items are encoded, so the term is encoded before comparing.
                if (EncodeUtils.urlEncode(searchStr) == item) {
                    iterator.remove()
                }
            }
            LogUtils.debugInfo("删除-search_history-searchStr=$searchStr")
            LogUtils.debugInfo("删除-search_history=$search_history_hashS")
            spUtils.put(search_history_key, "$search_history_hashS")
        }
    }

    /**
     * Moves the term to the front: any existing equal encoded entry is removed first, so repeating
     * a search does not duplicate it.
     */
    fun setSearchHistoryData(searchStr: String) {
        val spUtils = SPUtils.getInstance("cache")
        val searchCacheStr = spUtils.getString(search_history_key) ?: ""
        LogUtils.debugInfo("search_history=$searchCacheStr-----searchStr=$searchStr")
        var search_history_hashS: MutableList<String> = ArrayList()
        if (!TextUtils.isEmpty(searchCacheStr)) {
            search_history_hashS = Gson().fromJson<ArrayList<String>>(
                searchCacheStr,
                object : TypeToken<ArrayList<String>>() {}.type
            )
        }
        val iterator = search_history_hashS.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (EncodeUtils.urlEncode(searchStr) == item) {
                iterator.remove()
            }
        }
        if (search_history_hashS.isNullOrEmpty()) {
            search_history_hashS.add(EncodeUtils.urlEncode(searchStr))
        } else {
            search_history_hashS.add(0, EncodeUtils.urlEncode(searchStr))
            //最多10条，移除最后一条
            if (search_history_hashS.size >= 10) {
                search_history_hashS = search_history_hashS.subList(
                    0,
                    10
                )
            }
        }
        LogUtils.debugInfo("保存-search_history=$search_history_hashS")
        spUtils.put(search_history_key, "$search_history_hashS")
    }

}
