/*
 * Retrofit interface that posts a caller-built request body to ueOrderPay.action and returns a
 * String call.
 */
package com.telletro.showvideo.http.service;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UEOrderPayService {
    /**
     * The relative path resolves against the base URL of the Retrofit instance creating this
     * service.
     */
    @POST("ueOrderPay.action")
    Call<String> requestBody(@Body RequestBody json);

}
