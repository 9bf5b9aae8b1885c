// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: an interceptor of every HTTP call; a_3 is the chain it hands the request on through.
package com.bytedance.retrofit2.c;

import com.bytedance.retrofit2.ac;
import com.bytedance.retrofit2.client.Request;

public interface a_2 {
    ac<?> a(a_3 chain) throws Exception;

    interface a_3 {
        Request a();

        ac<?> a(Request request) throws Exception;
    }
}
