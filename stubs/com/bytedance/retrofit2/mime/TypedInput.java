// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: a response body: b its text, c its length, G_ its stream.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String b();

    long c() throws IOException;

    InputStream G_() throws IOException;
}
