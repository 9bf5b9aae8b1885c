/*
 * Turns a value into JSON bytes with the given Gson and TypeAdapter, and wraps them in a
 * com.bytedance.retrofit2.mime.f with the fixed type "application/json; charset=UTF-8".
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.retrofit2.f;
import com.bytedance.retrofit2.mime.i;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements f {
    private static final Charset utf8Charset = Charset.forName("UTF-8");
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    @Override // com.bytedance.retrofit2.f
    public Object b(Object obj) throws IOException {
        return convert((T) obj);
    }

    GsonRequestBodyConverter(Gson gson2, TypeAdapter<T> adapter2) {
        this.gson = gson2;
        this.adapter = adapter2;
    }

    public i convert(T value) throws IOException {
        // 1024 is only the starting capacity, and the buffer grows for larger bodies.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
        OutputStreamWriter writer = new OutputStreamWriter(buffer, utf8Charset);
        JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
        this.adapter.write(jsonWriter, value);
        // Closing flushes the JsonWriter and the OutputStreamWriter into buffer. Without it,
        // characters still held in the writer's buffer would be missing from toByteArray.
        jsonWriter.close();
        return new com.bytedance.retrofit2.mime.f("application/json; charset=UTF-8", buffer.toByteArray());
    }
}
