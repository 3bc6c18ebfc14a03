/*
 * Builds and caches the Retrofit instances that API interfaces use, one per server or per base
 * URL. Each getter creates its OkHttpClient on first use. It then builds a Retrofit with the
 * project's Gson converter and the RxJava 2 call adapter. The result is kept in a static field or
 * in a map keyed by base URL, so later calls return the same object. The Base64 and user-account
 * getters create the converter with its flag set to true, which base64-decodes a response body
 * when the whole body matches the base64 pattern. The other getters read plain JSON.
 */
package com.dralero.ctsm.network.http;

import com.dralero.ctsm.network.http.convert.MGsonConverterFactory;
import com.dralero.ctsm.util.constant.Const;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Every member is static and protected, so subclasses use it without creating an instance.
 */
public abstract class RetrofitUtils {

    private static OkHttpClient mOkHttpClient;
    private static Retrofit mRetrofit;
    /**
     * Keyed by the exact base URL string, so two spellings of one host give two Retrofit instances
     * that share mOkHttpClient.
     */
    private static Map<String, Retrofit> retrofits = new HashMap<>();

    private static OkHttpClient mOkHttpClientBase64;
    private static Retrofit mRetrofitBase64;
    /**
     * Kept apart from retrofits because the same URL can be needed both with and without base64
     * response decoding.
     */
    private static Map<String, Retrofit> retrofitsBase64 = new HashMap<>();

    private static OkHttpClient mOkHttpClientLong;
    /**
     * Built once with Const.getBaseUrl() and the client from getOkHttpClientLong.
     */
    private static Retrofit mRetrofitLong;

    private static OkHttpClient mOkHttpClientShort;
    private static Map<String, Retrofit> shortRetrofits = new HashMap<>();

    private static OkHttpClient mUacctOkHttpClient;
    private static Retrofit mUacctRetrofit;

    private static OkHttpClient mUCOkHttpClient;
    private static Retrofit mUCRetrofit;

    /**
     * Returns the cached Retrofit for this base URL and creates it on the first call. Retrofit
     * requires the URL to end with a slash and throws otherwise. In that case nothing is stored,
     * and the next call tries again.
     */
    protected static Retrofit getRetrofit(String string) {
        if (retrofits.get(string) == null) {
            if (mOkHttpClient == null) {
                mOkHttpClient = OkHttp3Utils.getOkHttpClient();
            }
            retrofits.put(string, new Retrofit.Builder()
                    .baseUrl(string)
                    .addConverterFactory(MGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mOkHttpClient).build());
        }
        return retrofits.get(string);
    }



    protected static Retrofit getRetrofitBase64(String string) {
        if (retrofitsBase64.get(string) == null) {
            if (mOkHttpClientBase64 == null) {
                mOkHttpClientBase64 = OkHttp3Utils.getOkHttpClient();
            }
            retrofitsBase64.put(string, new Retrofit.Builder()
                    .baseUrl(string)
                    .addConverterFactory(MGsonConverterFactory.create(new Gson(), true))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mOkHttpClientBase64).build());
        }
        return retrofitsBase64.get(string);
    }

    /**
     * Reads Const.getBaseUrl() only on the first call; later changes to that value are not picked
     * up, because the built instance is kept.
     */
    protected static Retrofit getRetrofitBase64() {
        if (mRetrofitBase64 == null) {
            if (mOkHttpClientBase64 == null) {
                mOkHttpClientBase64 = OkHttp3Utils.getOkHttpClient();
            }
            mRetrofitBase64 = new Retrofit.Builder()
                    .baseUrl(Const.getBaseUrl())
                    .addConverterFactory(MGsonConverterFactory.create(new Gson(), true))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mOkHttpClientBase64).build();
        }
        return mRetrofitBase64;
    }

    /**
     * Same setup as the default URL, but this is the only getter that uses the client from
     * getOkHttpClientLong.
     */
    protected static Retrofit getRetrofitLong() {
        if (mRetrofitLong == null) {
            if (mOkHttpClientLong == null) {
                mOkHttpClientLong = OkHttp3Utils.getOkHttpClientLong();
            }
            mRetrofitLong = new Retrofit.Builder()
                    .baseUrl(Const.getBaseUrl())
                    .addConverterFactory(MGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mOkHttpClientLong).build();
        }
        return mRetrofitLong;
    }

    /**
     * Per-URL cache like getRetrofit, but held in its own map with its own client field, which is
     * obtained from getOkHttpClient.
     */
    protected static Retrofit getRetrofitShort(String baseurl) {
        if (shortRetrofits.get(baseurl) == null) {
            if (mOkHttpClientShort == null) {
                mOkHttpClientShort = OkHttp3Utils.getOkHttpClient();
            }
            shortRetrofits.put(baseurl, new Retrofit.Builder()
                    .baseUrl(baseurl)
                    .addConverterFactory(MGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mOkHttpClientShort).build());
        }
        return shortRetrofits.get(baseurl);
    }

    /**
     * Fixed to Const.getUacctBaseUrl() with base64 response decoding, and built only once, like
     * the other single-instance getters.
     */
    protected static Retrofit getUacctRetrofit() {
        if (mUacctRetrofit == null) {
            if (mUacctOkHttpClient == null) {
                mUacctOkHttpClient = OkHttp3Utils.getOkHttpClient();
            }
            mUacctRetrofit = new Retrofit.Builder()
                    .baseUrl(Const.getUacctBaseUrl())
                    .addConverterFactory(MGsonConverterFactory.create(new Gson(), true))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mUacctOkHttpClient).build();
        }
        return mUacctRetrofit;
    }

    /**
     * Fixed to Const.getUCUrl() with plain JSON responses. The URL is read once, when the instance
     * is first built.
     */
    protected static Retrofit getUCRetrofit() {
        if (mUCRetrofit == null) {
            if (mUCOkHttpClient == null) {
                mUCOkHttpClient = OkHttp3Utils.getOkHttpClient();
            }
            mUCRetrofit = new Retrofit.Builder()
                    .baseUrl(Const.getUCUrl())
                    .addConverterFactory(MGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mUCOkHttpClient).build();
        }
        return mUCRetrofit;
    }
}
