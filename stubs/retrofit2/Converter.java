/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/** Turns a value of one type into another: a @Body parameter into a request body, a response body into T. */
public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        /** The converter for a response body of the given type, or null if this factory does not handle it. */
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }

        /** The converter for a @Body parameter of the given type, or null if this factory does not handle it. */
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return null;
        }
    }
}
