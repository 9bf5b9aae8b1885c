// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: turns a typed call into what an API method returns (a: the response body type); a_2 picks one for a method's return type.
package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public interface c_2<R, T> {
    Type a();

    T a(b_2<R> call);

    abstract class a_2 {
        /** The adapter for this return type, or null to leave it to the next factory. */
        public abstract c_2<?, ?> a(Type returnType, Annotation[] annotations, w retrofit);

        /** The upper bound of a type argument: Foo for both Deferred<Foo> and Deferred<out Foo>. */
        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            Type argument = type.getActualTypeArguments()[index];
            return argument instanceof WildcardType ? ((WildcardType) argument).getUpperBounds()[0] : argument;
        }

        /** The raw class of a type. */
        protected static Class<?> a(Type type) {
            if (type instanceof Class) {
                return (Class<?>) type;
            }
            if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            }
            if (type instanceof GenericArrayType) {
                return java.lang.reflect.Array.newInstance(a(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
            }
            if (type instanceof WildcardType) {
                return a(((WildcardType) type).getUpperBounds()[0]);
            }
            if (type instanceof TypeVariable) {
                return Object.class;
            }
            throw new IllegalArgumentException("Unknown type: " + type);
        }
    }
}
