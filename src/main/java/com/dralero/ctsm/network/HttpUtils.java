/*
 * Hands out two lazily built, shared Retrofit instances on the API base URL, one as configured and
 * one forced to plain http. Creation is synchronized, so concurrent first calls get the same
 * instance.
 */
package com.dralero.ctsm.network;

import android.os.Handler;
import android.os.Looper;

import com.dralero.ctsm.network.http.OkHttp3Utils;

import retrofit2.Retrofit;

/**
 * RequestClient 用的 Retrofit：根地址为快递管家接口，请求和返回都是 Base64
 */
public class HttpUtils {
    private static Retrofit httpsRetrofit;
    private static Retrofit httpRetrofit;

    public static synchronized Retrofit getRetrofit(boolean isHttps) {
        if (isHttps) {
            if (httpsRetrofit == null) {
                httpsRetrofit = build(AppInterface.getApiUrl());
            }
            return httpsRetrofit;
        }
        if (httpRetrofit == null) {
            httpRetrofit = build(AppInterface.getApiUrl().replaceFirst("^https:", "http:"));
        }
        return httpRetrofit;
    }

    /**
     * Each instance gets its own OkHttpClient from OkHttp3Utils, with 15-second timeouts.
     */
    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ConverterFactory.create())
                .client(OkHttp3Utils.getOkHttpClient())
                // replies on the main thread, as Retrofit's Android platform gives them on a device
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
