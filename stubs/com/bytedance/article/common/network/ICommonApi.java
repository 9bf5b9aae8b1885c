// Stand-in for the maker's network library (com.bytedance.article.common.network): the general API whose GET call reads any address's answer as text.
package com.bytedance.article.common.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.b.a_2;
import com.bytedance.retrofit2.b.ag;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.l;
import com.bytedance.retrofit2.client.Header;

import java.util.List;

public interface ICommonApi {
    /** maxLength (-1: no limit) is not checked here; the answer's body comes back as a String. */
    @h
    Call<String> get(int maxLength, @ag String url, @l List<Header> headers, @a_2 boolean addCommonParams);
}
