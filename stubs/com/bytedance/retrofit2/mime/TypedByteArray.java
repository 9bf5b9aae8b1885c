// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a body held in memory.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TypedByteArray implements TypedInput, TypedOutput, h {
    private final String mimeType;
    private final byte[] bytes;
    public final String fileName;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this(mimeType, bytes, null);
    }

    public TypedByteArray(String mimeType, byte[] bytes, String fileName) {
        this.mimeType = mimeType;
        this.bytes = bytes;
        this.fileName = fileName;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public String b() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public long c() {
        return bytes.length;
    }

    @Override
    public InputStream G_() {
        return new ByteArrayInputStream(bytes);
    }
}
