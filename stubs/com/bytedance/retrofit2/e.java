// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: told of a typed call's answer or failure.
package com.bytedance.retrofit2;

public interface e<T> {
    void onResponse(b_2<T> call, ac<T> response);

    void onFailure(b_2<T> call, Throwable throwable);
}
