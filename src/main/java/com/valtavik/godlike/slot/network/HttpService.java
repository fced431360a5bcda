/*
 * Retrofit endpoint that posts a request body to a full URL given per call, with fixed JSON and
 * no-cache headers, and returns the raw body.
 */
package com.valtavik.godlike.slot.network;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Url;
import retrofit2.http.Body;
import retrofit2.Call;

public interface HttpService {
    @retrofit2.http.Headers({"Cache-Control: no-cache, max-age=0", "Connection:keep alive", "Content-Type: application/json", "Accept: application/json"})
    @retrofit2.http.POST
    Call<ResponseBody> postRequest(@Url String url, @Body RequestBody body);
}
