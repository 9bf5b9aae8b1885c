// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: a text body.
package com.bytedance.retrofit2.mime;

import java.nio.charset.StandardCharsets;

public class TypedString extends TypedByteArray {
    public TypedString(String text) {
        super("text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
