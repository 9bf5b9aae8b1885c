// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to the JDK's HttpURLConnection: one HTTP call, run blocking or queued.
package com.bytedance.retrofit2;

public interface Call<T> {
    ac<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    boolean isCanceled();

    void cancel();
}
