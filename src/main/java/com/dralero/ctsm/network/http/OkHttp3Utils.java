/*
 * Builds OkHttpClients that share one interceptor and differ only in timeout: 15 s or 60 s for
 * connect, read and write alike. Each call creates a new client.
 */
package com.dralero.ctsm.network.http;

import android.text.TextUtils;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.util.constant.Const;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpClient 的创建：带上登录 token；设置了 Const 的本机替身服务时，把请求改发到它
 */
public class OkHttp3Utils {
    private static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // The token header is added only when the application object exists and holds a
            // non-empty token.
            String token = CTSMApplication.getInstance() == null ? null : CTSMApplication.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                builder.header("token", token);
            }
            if (Const.getServer() != null) {
                builder.url(request.url().newBuilder().scheme("http")
                        .host(Const.getServerHost()).port(Const.getServerPort()).build());
            }
            return chain.proceed(builder.build());
        }
    };

    public static OkHttpClient getOkHttpClient() {
        return build(15);
    }

    public static OkHttpClient getOkHttpClientLong() {
        return build(60);
    }

    private static OkHttpClient build(int seconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .writeTimeout(seconds, TimeUnit.SECONDS)
                .addInterceptor(INTERCEPTOR)
                .build();
    }
}
