/*
 * A Retrofit converter that reads the whole response body into memory, Base64-decodes it when
 * isBase64 is set, and parses the resulting text with Gson into the stored Type.
 */
package com.dralero.ctsm.network;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter<okhttp3.ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    private final boolean isBase64;

    ResponseBodyConverter(Gson gson, Type type, boolean isBase64) {
        this.gson = gson;
        this.type = type;
        this.isBase64 = isBase64;
    }

    @Override
    public T convert(okhttp3.ResponseBody value) throws IOException {
        byte[] bytes;
        if (isBase64) {
            bytes = Base64.decode(value.bytes(), Base64.DEFAULT);
        } else {
            bytes = value.bytes();
        }
        // The bytes are turned into text with the platform default charset, which is UTF-8 on
        // Android.
        String response = new String(bytes);
        return gson.fromJson(response, type);
    }
}
