/*
 * Turns an outgoing request object into an OkHttp body: JSON written through the Gson TypeAdapter,
 * then Base64-encoded when isBase64 is set. ConverterFactory creates one per request type and
 * passes in its own flag.
 */
package com.dralero.ctsm.network;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final boolean isBase64;

    RequestBodyConverter(Gson gson, TypeAdapter<T> adapter,boolean isBase64) {
        this.gson = gson;
        this.adapter = adapter;
        this.isBase64 = isBase64;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        // gson.newJsonWriter applies that Gson instance's writer settings rather than those of a
        // plain JsonWriter.
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the Buffer. Without it, encoded bytes could
        // still be pending and the body would come out short.
        jsonWriter.close();
        byte[] content = buffer.readByteArray();
        if(isBase64) {
            // The media type still says JSON even though the bytes are Base64 text, which carries
            // line breaks under the DEFAULT flag.
            return RequestBody.create(MEDIA_TYPE, Base64.encode(content, Base64.DEFAULT));
        }else{
            return RequestBody.create(MEDIA_TYPE, content);
        }
    }
}
