// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: one typed HTTP call, run blocking or queued, that can be cloned to run again.
package com.bytedance.retrofit2;

public interface b_2<T> extends Cloneable {
    ac<T> execute() throws Exception;

    void enqueue(e<T> callback);

    boolean isCanceled();

    void cancel();

    b_2<T> clone();
}
