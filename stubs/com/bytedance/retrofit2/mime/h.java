// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a typed call's response body: b its mime type, c its length, G_ its stream.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface h {
    String b();

    long c() throws IOException;

    InputStream G_() throws IOException;
}
