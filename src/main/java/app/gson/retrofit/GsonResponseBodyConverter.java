/*
 * Reads an HTTP response body into a T by streaming its characters through a Gson JSON reader into
 * the given TypeAdapter; the adapter decides the target type.
 */
package app.gson.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.IOException;

/**
 * 将 JSON 格式的 ResponseBody 转为对象
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        try {
            // The finally block closes the body on success and on failure, so a body with
            // malformed JSON still releases its stream when the adapter throws.
            return adapter.read(gson.newJsonReader(value.charStream()));
        } finally {
            value.close();
        }
    }
}
