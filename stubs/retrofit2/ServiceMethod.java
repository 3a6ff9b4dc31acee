/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PostQuery;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** One service interface method, read once from its annotations and turned into a request on each call. */
final class ServiceMethod {
    private final Retrofit retrofit;
    private final Method method;
    private final String httpMethod;
    private final String relativeUrl;
    private final String[] headers;
    private final Annotation[] paramKinds;
    private final Converter<Object, RequestBody> bodyConverter;
    private final CallAdapter<Object, ?> callAdapter;
    private final Converter<okhttp3.ResponseBody, Object> responseConverter;

    @SuppressWarnings("unchecked")
    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        POST post = method.getAnnotation(POST.class);
        GET get = method.getAnnotation(GET.class);
        if (post != null) {
            httpMethod = "POST";
            relativeUrl = post.value();
        } else if (get != null) {
            httpMethod = "GET";
            relativeUrl = get.value();
        } else {
            throw error("HTTP method annotation is required (e.g., @GET, @POST).");
        }
        Headers headersAnnotation = method.getAnnotation(Headers.class);
        headers = headersAnnotation != null ? headersAnnotation.value() : new String[0];

        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        Type[] parameterTypes = method.getGenericParameterTypes();
        paramKinds = new Annotation[parameterAnnotations.length];
        Converter<Object, RequestBody> body = null;
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Body || annotation instanceof Path || annotation instanceof Query
                        || annotation instanceof QueryMap || annotation instanceof PostQuery) {
                    paramKinds[i] = annotation;
                }
            }
            if (paramKinds[i] == null) {
                throw error("No Retrofit annotation found. (parameter #" + (i + 1) + ")");
            }
            if (paramKinds[i] instanceof Body) {
                body = retrofit.requestBodyConverter(parameterTypes[i], parameterAnnotations[i], method.getAnnotations());
            }
        }
        bodyConverter = body;
        callAdapter = (CallAdapter<Object, ?>) retrofit.callAdapter(method.getGenericReturnType(), method.getAnnotations());
        responseConverter = retrofit.responseBodyConverter(callAdapter.responseType(), method.getAnnotations());
    }

    Object invoke(HttpUrl baseUrl, Object[] args) throws java.io.IOException {
        String path = relativeUrl;
        RequestBody requestBody = null;
        FormBody.Builder form = new FormBody.Builder();
        int count = args != null ? args.length : 0;
        for (int i = 0; i < count; i++) {
            Annotation kind = paramKinds[i];
            Object value = args[i];
            if (kind instanceof Path) {
                path = path.replace("{" + ((Path) kind).value() + "}", encodePathSegment(String.valueOf(value)));
            } else if (kind instanceof Body) {
                // A null @Body value goes to the converter as it is, where public Retrofit rejects
                // it with IllegalArgumentException.
                requestBody = bodyConverter.convert(value);
            }
        }
        HttpUrl resolved = baseUrl.resolve(path);
        if (resolved == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + baseUrl + ", Relative: " + path);
        }
        HttpUrl.Builder url = resolved.newBuilder();
        for (int i = 0; i < count; i++) {
            Annotation kind = paramKinds[i];
            Object value = args[i];
            if (value == null) {
                continue;
            }
            if (kind instanceof Query) {
                // String.valueOf is used for every value, so a list or array gives one parameter
                // such as "[a, b]", where public Retrofit adds one parameter per element.
                url.addQueryParameter(((Query) kind).value(), String.valueOf(value));
            } else if (kind instanceof QueryMap) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // Null keys and values are skipped silently, where public Retrofit throws for
                    // them.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        url.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            } else if (kind instanceof PostQuery) {
                form.add(((PostQuery) kind).value(), String.valueOf(value));
            }
        }
        if (requestBody == null && "POST".equals(httpMethod)) {
            requestBody = form.build();
        }
        Request.Builder request = new Request.Builder().url(url.build()).method(httpMethod, requestBody);
        for (String header : headers) {
            int colon = header.indexOf(':');
            // Checked on each call rather than when the method is first read, as public Retrofit
            // does, so a bad header fails only at request time.
            if (colon <= 0) {
                throw error("@Headers value must be in the form \"Name: Value\". Found: \"" + header + "\"");
            }
            request.addHeader(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
        }
        return callAdapter.adapt(new OkHttpCall<>(retrofit.client(), request.build(), responseConverter));
    }

    /**
     * Public Retrofit encodes a slash in a path value as %2F unless the parameter is marked
     * encoded.
     */
    private static String encodePathSegment(String value) {
        try {
            // Slashes stay, so a value may name several segments (e.g. "v2/receiptport").
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private RuntimeException error(String message) {
        return new IllegalArgumentException(message + "\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }
}
