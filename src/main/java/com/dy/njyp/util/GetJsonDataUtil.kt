package com.dy.njyp.util

import android.content.Context
import com.dy.njyp.mvp.model.entity.AddressJsonBean
import com.google.gson.Gson

/**
 * Reads JSON files shipped in assets (e.g. city.json, the province/city/district tree).
 */
class GetJsonDataUtil {

    /** The whole asset [fileName] as text; "" when it is missing. */
    fun getJson(context: Context?, fileName: String): String {
        if (context == null) return ""
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** city.json parsed; null when the text is empty or not that structure. */
    fun parseData(result: String?): AddressJsonBean? {
        if (result.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(result, AddressJsonBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
