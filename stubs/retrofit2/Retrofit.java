/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.ServiceUrl;

/**
 * Makes service interfaces into HTTP clients. Each interface's @ServiceUrl picks its base URL,
 * the debug one while develop mode is on, the release one otherwise; the mode is read on every
 * call, so switching it takes effect for services already created.
 */
public final class Retrofit {
    private static volatile boolean debugMode;

    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    Retrofit(HttpUrl baseUrl, OkHttpClient client, List<Converter.Factory> converterFactories,
             List<CallAdapter.Factory> callAdapterFactories) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.converterFactories = converterFactories;
        this.callAdapterFactories = callAdapterFactories;
    }

    public static void switchDevelopMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    OkHttpClient client() {
        return client;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return loadServiceMethod(method).invoke(serviceBaseUrl(service), args);
                    }
                });
    }

    /** The base URL of one service in the current mode. */
    HttpUrl serviceBaseUrl(Class<?> service) {
        ServiceUrl serviceUrl = service.getAnnotation(ServiceUrl.class);
        if (serviceUrl != null) {
            String url = debugMode ? serviceUrl.debugurl() : serviceUrl.releaseurl();
            if (url != null && !url.isEmpty()) {
                return HttpUrl.get(url);
            }
        }
        return baseUrl;
    }

    private ServiceMethod loadServiceMethod(Method method) {
        // Public Retrofit builds each method under a lock; here two threads may both build the
        // same method, and the later put wins.
        ServiceMethod serviceMethod = serviceMethods.get(method);
        if (serviceMethod == null) {
            serviceMethod = new ServiceMethod(this, method);
            serviceMethods.put(method, serviceMethod);
        }
        return serviceMethod;
    }

    CallAdapter<?, ?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory factory : callAdapterFactories) {
            CallAdapter<?, ?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("No call adapter for " + returnType);
    }

    @SuppressWarnings("unchecked")
    <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        // Only the added factories are asked; public Retrofit also has built-in converters for
        // ResponseBody and Void, so those types fail here unless a factory handles them.
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("No response converter for " + type);
    }

    @SuppressWarnings("unchecked")
    <T> Converter<T, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                      Annotation[] methodAnnotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter =
                    factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("No request converter for " + type);
    }

    public static final class Builder {
        private HttpUrl baseUrl;
        private OkHttpClient client;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            // Public Retrofit's builder rejects a base URL whose path does not end in a slash;
            // here any URL OkHttp can parse is accepted, so resolving a relative path may replace
            // the last segment.
            this.baseUrl = HttpUrl.get(baseUrl);
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            List<CallAdapter.Factory> adapters = new ArrayList<>(callAdapterFactories);
            adapters.add(new MainThreadCallAdapterFactory());
            return new Retrofit(baseUrl, client != null ? client : new OkHttpClient(),
                    new ArrayList<>(converterFactories), adapters);
        }
    }
}
