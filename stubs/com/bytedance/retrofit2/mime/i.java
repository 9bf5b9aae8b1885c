// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: a typed call's request body: b its mime type, a writes it out.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface i {
    String b();

    void a(OutputStream out) throws IOException;
}
