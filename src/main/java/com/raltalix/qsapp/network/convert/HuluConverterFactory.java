/*
 * A Gson-based Retrofit converter. Responses are parsed with the adapter for the method's declared
 * type. Request bodies are serialized with the adapter for their runtime class and sent as UTF-8
 * JSON with an application/json media type. One Gson instance serves both directions, so any
 * adapters registered on it apply to requests and responses alike.
 */
package com.raltalix.qsapp.network.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads every response body as JSON into the declared type, and writes @Body parameters as JSON.
 */
public class HuluConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    /**
     * Uses a Gson with default settings.
     */
    public static HuluConverterFactory create() {
        return create(new Gson());
    }

    public static HuluConverterFactory create(Gson gson) {
        return new HuluConverterFactory(gson);
    }

    private HuluConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when Retrofit asks for the converter, and reused for
        // every response of that method.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // charStream decodes with the charset named in the response's Content-Type,
                    // and falls back to UTF-8 when none is named.
                    return adapter.read(gson.newJsonReader(value.charStream()));
                } finally {
                    // Closing in finally releases the body even when parsing throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            @SuppressWarnings("unchecked")
            public RequestBody convert(Object value) throws IOException {
                // The object is written as what it is, so a subclass writes its own fields too.
                TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
                Buffer buffer = new Buffer();
                JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), UTF_8));
                adapter.write(writer, value);
                // Closing flushes the JsonWriter and the OutputStreamWriter into the buffer.
                // Reading the bytes before this could leave out characters still held in the
                // writers.
                writer.close();
                return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
            }
        };
    }
}
