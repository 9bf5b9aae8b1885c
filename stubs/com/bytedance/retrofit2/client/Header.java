// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: one HTTP header: a the name, b the value.
package com.bytedance.retrofit2.client;

public class Header {
    public final String a;
    public final String b;

    public Header(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
