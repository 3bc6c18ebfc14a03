/*
 * Serializes a value into a UTF-8 JSON request body through a Gson TypeAdapter, and base64-encodes
 * the bytes when its flag is set.
 */
package com.dralero.ctsm.network.http.convert;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class MGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType
            .parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final boolean base64;

    MGsonRequestBodyConverter(Gson gson, boolean base64, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        this.base64 = base64;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // Writes into an in-memory okio buffer, so the whole body exists before the RequestBody is
        // created.
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the writer chain into the buffer; reading the buffer before this could
        // miss characters still held by the writer.
        jsonWriter.close();

        if (base64) {
            byte[] bytes = buffer.readByteArray();
            // Base64.DEFAULT inserts line breaks into long output. The encoded body is still
            // labelled with the JSON media type.
            return RequestBody.create(MEDIA_TYPE, Base64.encode(bytes, Base64.DEFAULT));
        } else {
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }
}
