// Stand-in for the maker's network library (com.bytedance.article.common.network): the general API whose GET and POST calls (form fields, or a body, the answer as text or as a stream) reach any address.
package com.bytedance.article.common.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.b.a_2;
import com.bytedance.retrofit2.b.ae;
import com.bytedance.retrofit2.b.ag;
import com.bytedance.retrofit2.b.b_2;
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

public interface ICommonApi {
    /** maxLength (-1: no limit) is not checked here; the answer's body comes back as a String. */
    @h
    Call<String> get(int maxLength, @ag String url, @l List<? extends Header> headers, @a_2 boolean addCommonParams);

    @t
    @g
    Call<String> postForm(int maxLength, @ag String url, @f Map<String, String> fields, @l List<? extends Header> headers,
                          @a_2 boolean addCommonParams);

    @t
    Call<String> postData(int maxLength, @ag String url, @b_2 TypedOutput body, @l List<? extends Header> headers,
                          @a_2 boolean addCommonParams);

    @t
    @ae
    Call<TypedInput> postDataStream(int maxLength, @ag String url, @b_2 TypedOutput body,
                                    @l List<? extends Header> headers, @a_2 boolean addCommonParams);
}
