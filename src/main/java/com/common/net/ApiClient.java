package com.common.net;

import com.common.base.net.ApiResponse;
import com.common.base.net.DefaultAPIResponse;
import com.common.base.net.ServerResponseException;
import com.garlanex.core.config.AppConfig;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.UserRepo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit client for its API servers: answers as RxJava 2 types, the signed-in user's uid and
 * token in the headers, every request through {@link ServerSetting#interceptor()}. The servers wrap an answer in an envelope (success, errno, error,
 * data, read as {@link DefaultAPIResponse}): a service method gets the data, or the whole envelope when its
 * answer type is itself one (it has a field read as {@code data}); a failed envelope makes the call fail with a
 * {@link ServerResponseException} carrying the error code and message. Other bodies are read as they are.
 */
public final class ApiClient {

    public static final ApiClient instance = new ApiClient();

    private volatile Retrofit retrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /** The Retrofit implementation of that service interface. */
    public <T> T create(Class<T> service) {
        return retrofit().create(service);
    }

    public <T> T getService(Class<T> service) {
        return create(service);
    }

    private Retrofit retrofit() {
        Retrofit current = retrofit;
        if (current == null) {
            synchronized (this) {
                current = retrofit;
                if (current == null) {
                    OkHttpClient client = ServerSetting.apply(new OkHttpClient.Builder().addInterceptor(chain -> {
                                // a signed-in user's calls carry the session, as the app's other clients send it
                                UserRepo user = DefaultUserRepo.getInstance();
                                if (!user.isLogin()) {
                                    return chain.proceed(chain.request());
                                }
                                return chain.proceed(chain.request().newBuilder()
                                        .header("uid", user.getLoginUid()).header("token", user.getToken()).build());
                            }))
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    current = new Retrofit.Builder()
                            .baseUrl(AppConfig.getInstance().getBaseUrl())
                            .client(client)
                            .addConverterFactory(new EnvelopeConverterFactory(new Gson()))
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                    retrofit = current;
                }
            }
        }
        return current;
    }

    /** Reads the servers' envelope; request bodies are left to the Gson converter after it. */
    static final class EnvelopeConverterFactory extends Converter.Factory {
        private final Gson gson;

        EnvelopeConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            Type target = type;
            if (TypeToken.get(type).getRawType() == ApiResponse.class) {
                // the interface of the envelope is read as its one implementation
                target = TypeToken.getParameterized(DefaultAPIResponse.class,
                        type instanceof ParameterizedType
                                ? ((ParameterizedType) type).getActualTypeArguments()[0] : JsonElement.class)
                        .getType();
            }
            Type read = target;
            boolean whole = readsEnvelope(TypeToken.get(target).getRawType());
            return body -> {
                try {
                    return read(body.string(), read, whole);
                } finally {
                    body.close();
                }
            };
        }

        /** Whether an answer of that type is the envelope itself: it keeps a field that Gson reads as "data". */
        static boolean readsEnvelope(Class<?> raw) {
            if (raw.isPrimitive() || raw.isArray() || raw.getName().startsWith("java.")) {
                return false;
            }
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                        continue;
                    }
                    SerializedName name = field.getAnnotation(SerializedName.class);
                    if (name == null ? field.getName().equals("data")
                            : name.value().equals("data") || Arrays.asList(name.alternate()).contains("data")) {
                        return true;
                    }
                }
            }
            return false;
        }

        Object read(String text, Type type, boolean whole) throws IOException {
            JsonElement json = JsonParser.parseString(text);
            if (!isEnvelope(json)) {
                return gson.fromJson(json, type);
            }
            DefaultAPIResponse<JsonElement> envelope =
                    gson.fromJson(json, new TypeToken<DefaultAPIResponse<JsonElement>>() { }.getType());
            if (!envelope.isSuccess()) {
                throw new ServerResponseException(envelope.getCode(), envelope.getMessage());
            }
            if (whole) {
                return gson.fromJson(json, type);
            }
            JsonElement data = envelope.getData();
            // an answer without data still reaches the subscriber (RxJava emits no null)
            return gson.fromJson(data == null || data.isJsonNull() ? new JsonObject() : data, type);
        }

        private static boolean isEnvelope(JsonElement json) {
            if (!json.isJsonObject()) {
                return false;
            }
            JsonObject o = json.getAsJsonObject();
            return o.has("success") && (o.has("data") || o.has("errno") || o.has("error"));
        }
    }
}
