// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a typed body held in memory (d its bytes), sent or received.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class f implements h, i, TypedInput, TypedOutput {
    private final String mimeType;
    public final byte[] d;

    public f(String mimeType, byte[] d) {
        this.mimeType = mimeType;
        this.d = d == null ? new byte[0] : d;
    }

    @Override
    public String b() {
        return mimeType;
    }

    @Override
    public long c() {
        return d.length;
    }

    @Override
    public InputStream G_() {
        return new ByteArrayInputStream(d);
    }

    @Override
    public void a(OutputStream out) throws IOException {
        out.write(d);
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        a(out);
    }
}
