/*
 * A Retrofit interface that POSTs a multipart body to /upload.php and emits the parsed
 * PicBeanOnly. The leading slash makes the path resolve from the host root of the base URL.
 */
package com.dy.njyp.mvp.http.service;

import com.dy.njyp.mvp.model.entity.PicBeanOnly;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface VideoService {
    @POST("/upload.php")
    Observable<PicBeanOnly> uploadVedio(@Body MultipartBody body);
}
