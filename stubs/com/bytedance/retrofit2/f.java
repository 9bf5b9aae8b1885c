// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: converts a body (b); a_2 gives the converter for a response type (three arguments) or a request body type (four).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.h;
import com.bytedance.retrofit2.mime.i;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface f<F, T> {
    T b(F value) throws IOException;

    abstract class a_2 {
        public f<h, ?> a(Type type, Annotation[] annotations, w retrofit) {
            return null;
        }

        public f<?, i> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, w retrofit) {
            return null;
        }
    }
}
