/*
 * Turns a response body into an object with Gson. It first reads the whole body as text,
 * base64-decodes it when enabled and the text matches, and replaces an empty body with {}. Only
 * then does it parse. The body is closed in the finally block whether parsing succeeds or throws.
 */
package com.dralero.ctsm.network.http.convert;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class MGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final boolean base64;

    MGsonResponseBodyConverter(Gson gson, boolean base64, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        this.base64 = base64;
    }

    /**
     * Matches only when the whole string is made of groups of four base64 characters, with at most
     * two '=' padding characters at the end. For example, "abc=" matches and "abc" does not.
     * Whitespace, newlines and the empty string never match, so such bodies are parsed as they
     * are.
     */
    private static boolean isBase64(String str) {
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            String temp;
            if (base64) {
                // string() reads the body to the end, so it can be consumed only once; everything
                // after this line works from temp.
                temp = value.string();
                if (isBase64(temp)) {
                    // If decoding throws, the empty catch leaves temp holding the undecoded text,
                    // which is then parsed as JSON.
                    try {
                        byte[] data = Base64.decode(temp.getBytes(), Base64.DEFAULT);
                        // new String(data) decodes the bytes with the platform default charset.
                        temp = new String(data);
                    } catch (Exception ex) {
                    }
                }
            } else {
                temp = value.string();
            }

            // an empty body is read as an empty JSON object
            if (TextUtils.isEmpty(temp)) {
                jsonReader = gson.newJsonReader(new StringReader("{}"));
            } else {
                Charset charset = StandardCharsets.UTF_8;
                // temp is turned back into bytes and read as UTF-8 so that Gson parses the final
                // text.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(temp.getBytes());
                InputStreamReader reader = new InputStreamReader(inputStream, charset);
                jsonReader = gson.newJsonReader(reader);
            }

            T result = adapter.read(jsonReader);
            // Anything left after the first JSON value, such as a second object, makes the call
            // fail instead of being silently ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // Closing here releases the connection even when decoding or parsing throws.
            value.close();
        }
    }
}
