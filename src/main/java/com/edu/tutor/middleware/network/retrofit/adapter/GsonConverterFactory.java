/*
 * Builds Gson-backed converters for each requested Java type. The first a overload returns a
 * GsonResponseBodyConverter typed f<h, ?>, and the second returns a GsonRequestBodyConverter typed
 * f<?, i>. Both use this factory's one Gson instance and a TypeAdapter resolved for the full type.
 * Instances come only from the static methods, because the constructor is private and refuses a
 * null Gson.
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.retrofit2.f;
import com.bytedance.retrofit2.mime.h;
import com.bytedance.retrofit2.mime.i;
import com.bytedance.retrofit2.w;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends f.a_2 {
    private final Gson gson;

    public static GsonConverterFactory createWithAdapters(TypeAdapterFactory typeAdapterFactory) {
        MethodCollector.i(1967);
        // A null TypeAdapterFactory gives a default new Gson(). Otherwise the factory is
        // registered on a GsonBuilder before creating the Gson.
        GsonConverterFactory createWithGson = create(typeAdapterFactory != null ? new GsonBuilder().registerTypeAdapterFactory(typeAdapterFactory).create() : new Gson());
        MethodCollector.o(1967);
        return createWithGson;
    }

    public static GsonConverterFactory create(Gson gson) {
        MethodCollector.i(1970);
        GsonConverterFactory create = new GsonConverterFactory(gson);
        MethodCollector.o(1970);
        return create;
    }

    private GsonConverterFactory(Gson gson) {
        MethodCollector.i(2029);
        // A null Gson throws NullPointerException "gson == null", after the same MethodCollector.o
        // call the normal exit makes.
        if (gson == null) {
            NullPointerException nullPointerException = new NullPointerException("gson == null");
            MethodCollector.o(2029);
            throw nullPointerException;
        }
        this.gson = gson;
        MethodCollector.o(2029);
    }

    @Override // com.bytedance.retrofit2.f.a_2
    public f<h, ?> a(Type type, Annotation[] annotations, w retrofit) {
        MethodCollector.i(2098);
        // TypeToken.get keeps generic arguments, so a type such as List<String> gets an adapter
        // for String elements rather than raw objects. The annotations and retrofit arguments are
        // not used.
        GsonResponseBodyConverter<?> gsonResponseBodyConverter = new GsonResponseBodyConverter<>(this.gson, this.gson.getAdapter(TypeToken.get(type)));
        MethodCollector.o(2098);
        return gsonResponseBodyConverter;
    }

    @Override // com.bytedance.retrofit2.f.a_2
    public f<?, i> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, w retrofit) {
        MethodCollector.i(2166);
        // Same resolution for the request side. Parameter and method annotations are not
        // consulted.
        GsonRequestBodyConverter<?> gsonRequestBodyConverter = new GsonRequestBodyConverter<>(this.gson, this.gson.getAdapter(TypeToken.get(type)));
        MethodCollector.o(2166);
        return gsonRequestBodyConverter;
    }
}
