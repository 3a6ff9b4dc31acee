/* Stands in for the app's changed Retrofit fork, written from this project's callers; the HTTP work is done by OkHttp. */
package retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Turns the Call of a service method into the method's declared return type (e.g. an Observable). */
public interface CallAdapter<R, T> {
    /** The body type the converter must produce, e.g. X for Observable&lt;X&gt;. */
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {
        /** The adapter for the given return type, or null if this factory does not handle it. */
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        /** The upper bound of the type argument at index of a parameterized type. */
        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Types.upperBound(type.getActualTypeArguments()[index]);
        }

        protected static Class<?> getRawType(Type type) {
            return Types.rawType(type);
        }
    }
}
