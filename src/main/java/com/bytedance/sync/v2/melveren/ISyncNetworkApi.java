/*
 * Declares three request shapes for a Retrofit-style client. Each takes tryCount, a url, a header
 * list and an rpcRequest flag, and returns a call whose body is a String; SyncPoster builds an
 * instance per base host and calls postData.
 */
package com.bytedance.sync.v2.melveren;

import com.bytedance.retrofit2.b.ag;
import com.bytedance.retrofit2.b.f;
import com.bytedance.retrofit2.b.g;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.l;
import com.bytedance.retrofit2.b.o;
import com.bytedance.retrofit2.b.t;
import com.bytedance.retrofit2.mime.i;

import java.util.List;
import java.util.Map;

public interface ISyncNetworkApi {

    @h
    com.bytedance.retrofit2.b_2<String> get(
            @o int tryCount,
            @ag String url,
            @l List<com.bytedance.retrofit2.client.b_2> headers,
            @com.bytedance.retrofit2.b.a_2 boolean rpcRequest
    );

    /**
     * SyncPoster passes -1 as tryCount, the path and query from splitUrl as url, and the raw bytes
     * wrapped with their content type.
     */
    @t
    com.bytedance.retrofit2.b_2<String> postData(
            @o int tryCount,
            @ag String url,
            @com.bytedance.retrofit2.b.b_2 i url_encoding_params,
            @l List<com.bytedance.retrofit2.client.b_2> headers,
            @com.bytedance.retrofit2.b.a_2 boolean rpcRequest    );


    /**
     * Takes the body as a map of string fields instead of a prebuilt body object.
     */
    @g
    @t
    com.bytedance.retrofit2.b_2<String> postForm(
            @o int tryCount,
            @ag String url,
            @f(a = true) Map<String, String> params,
            @l List<com.bytedance.retrofit2.client.b_2> headers,
            @com.bytedance.retrofit2.b.a_2 boolean rpcRequest    );


}
