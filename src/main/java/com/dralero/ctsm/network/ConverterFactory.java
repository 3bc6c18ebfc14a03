package com.dralero.ctsm.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 描述：Json转bean with base64
 */


public final class ConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link com.google.gson.Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static ConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static ConverterFactory create(Gson gson) {
        return new ConverterFactory(gson);
    }

    /**
     * @param gson
     * @param isBase64 是否需要base64格式
     * @return
     */
    public static ConverterFactory create(Gson gson, boolean isBase64) {
        return new ConverterFactory(gson, isBase64);
    }

    private final Gson gson;
    private boolean isBase64;

    private ConverterFactory(Gson gson) {
        this(gson, true);
    }

    private ConverterFactory(Gson gson, boolean isBase64) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
        this.isBase64 = isBase64;
    }


    @Override
    public Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter<>(gson, type, isBase64);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter, isBase64);
    }
}
