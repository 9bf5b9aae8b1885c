// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: a header made by an interceptor.
package com.bytedance.retrofit2.client;

public class b_2 extends Header {
    public b_2(String a, String b) {
        super(a, b);
    }
}
