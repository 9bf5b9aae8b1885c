/*
 * Reads the stream from value.G_() as JSON into a T through the TypeAdapter. When value.b() is
 * non-null, the charset name comes from d.a(value.b(), "UTF-8"); otherwise "UTF-8" is used.
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.retrofit2.f;
import com.bytedance.retrofit2.mime.d;
import com.bytedance.retrofit2.mime.h;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;

final class GsonResponseBodyConverter<T> implements f {
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    @Override // com.bytedance.retrofit2.f
    public Object b(Object obj) throws IOException {
        return convert((h) obj);
    }

    GsonResponseBodyConverter(Gson gson2, TypeAdapter<T> adapter2) {
        this.gson = gson2;
        this.adapter = adapter2;
    }

    public T convert(h value) throws IOException {
        String charsetName = value.b() != null ? d.a(value.b(), "UTF-8") : "UTF-8";
        InputStreamReader reader = new InputStreamReader(value.G_(), charsetName);
        JsonReader jsonReader = this.gson.newJsonReader(reader);
        try {
            return this.adapter.read(jsonReader);
        } finally {
            // The reader is closed whether read succeeds or throws. An IOException from close is
            // ignored, so it cannot replace the parsed value or the original exception.
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }
}
