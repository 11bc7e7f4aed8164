package com.dy.njyp.mvp.http.service

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.AppVersionBean
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The suspend requests of UserService: a Java interface cannot declare a suspend fun, so they live here
 * and UserService extends this interface (Retrofit 2.9 runs them as coroutines).
 */
interface UserCoroutineService {

    //广告位
    @GET("/api/common/advert/data")
    suspend fun getCoroutineAd(@QueryMap params: Map<String, String>): BaseResponse<AdLocationBean>

    //获取版本信息
    @GET("/api/common/app")
    suspend fun getCoroutineAppVersion(@QueryMap params: Map<String, String>): BaseResponse<AppVersionBean>
}
