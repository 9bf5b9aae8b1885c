// Stand-in for the maker's experiment panel library (com.bytedance.dataplatform): a result handed back to the caller.
package com.bytedance.dataplatform;

public interface ResultCallback<T> {
    void onResult(T result);
}
