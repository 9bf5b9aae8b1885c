// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: told of a queued call's answer or failure.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, ac<T> response);

    void onFailure(Call<T> call, Throwable throwable);
}
