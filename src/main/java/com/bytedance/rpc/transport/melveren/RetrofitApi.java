/*
 * Declares the three call shapes the client drives: form, get and post. Each takes the secure
 * flag, a relative path, a query map, a header list and an options object, with annotations
 * telling the library where each argument goes.
 */
package com.bytedance.rpc.transport.melveren;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.b.aa;
import com.bytedance.retrofit2.b.ae;
import com.bytedance.retrofit2.b.ag;
import com.bytedance.retrofit2.b.d;
import com.bytedance.retrofit2.b.f;
import com.bytedance.retrofit2.b.g;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.l;
import com.bytedance.retrofit2.b.t;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

interface RetrofitApi {

    /**
     * Used for POST requests whose params are a form; the copied field map is the form body.
     */
    @ae
    @g
    @t
    Call<TypedInput> form(
            @com.bytedance.retrofit2.b.a_2 boolean secure,
            @ag String urlString,
            @aa Map<String, String> params,
            @f(a = true) Map<String, String> body,
            @l List<Header> headerList,
            @d Object options
    );

    /**
     * Used for every non-POST request; it has no body parameter.
     */
    @ae
    @h
    Call<TypedInput> get(
            @com.bytedance.retrofit2.b.a_2 boolean secure,
            @ag String urlString,
            @aa(a = true) Map<String, String> params,
            @l List<Header> headerList,
            @d Object options
    );

    /**
     * Used for non-form POSTs, with the TypedOutput from buildRequestBody as the body.
     */
    @ae
    @t
    Call<TypedInput> post(
            @com.bytedance.retrofit2.b.a_2 boolean secure,
            @ag String urlString,
            @aa Map<String, String> params,
            @com.bytedance.retrofit2.b.b_2 TypedOutput body,
            @l List<Header> headerList,
            @d Object options
    );

}
