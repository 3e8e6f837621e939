/*
 * Plugs Gson into Retrofit. create wraps a non-null Gson. For each request or response body type
 * Retrofit asks about, the factory looks up Gson's TypeAdapter for that exact type and passes both
 * to a converter that writes or reads JSON with that adapter.
 */
package app.gson.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * retrofit 转 gson 的 converter 工具
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * @param gson 用于转换的 Gson 实例，不能为 null
     * @return GsonConverterFactory
     */
    public static GsonConverterFactory create(Gson gson) {
        // Fails fast when the factory is built, so every converter made later can rely on a
        // non-null Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
