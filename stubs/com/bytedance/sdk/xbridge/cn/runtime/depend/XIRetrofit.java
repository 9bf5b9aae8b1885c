// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): the retrofit type the network dependency creates; no member is called.
package com.bytedance.sdk.xbridge.cn.runtime.depend;

public interface XIRetrofit {
}
