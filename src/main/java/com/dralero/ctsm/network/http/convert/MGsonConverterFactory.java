/*
 * Retrofit converter factory that turns request objects into JSON bodies and response bodies into
 * objects using Gson. For each declared type it looks up a TypeAdapter. The base64 flag chosen at
 * creation applies only to responses; request converters are always built with base64 off.
 */
package com.dralero.ctsm.network.http.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MGsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final boolean base64;

    /**
     * Uses a default Gson and no base64 decoding.
     */
    public static MGsonConverterFactory create() {
        return create(new Gson());
    }

    public static MGsonConverterFactory create(Gson gson) {
        return create(gson, false);
    }

    /**
     * Rejects a null Gson right away, so the error appears when Retrofit is set up rather than on
     * the first request.
     */
    public static MGsonConverterFactory create(Gson gson, boolean base64) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            return new MGsonConverterFactory(gson, base64);
        }
    }

    private MGsonConverterFactory(Gson gson, boolean base64) {
        this.gson = gson;
        this.base64 = base64;
    }

    /**
     * Retrofit calls this for each service method's body type. The adapter is resolved here once,
     * and the converter then reuses it for every response.
     */
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new MGsonResponseBodyConverter(this.gson, base64, adapter);
    }

    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        // The literal false means request bodies are written as plain JSON even when this factory
        // decodes base64 responses.
        return new MGsonRequestBodyConverter(this.gson, false, adapter);
    }
}
