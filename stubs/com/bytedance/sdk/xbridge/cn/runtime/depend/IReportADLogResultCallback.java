// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): told how an ad log report ended; no member is called.
package com.bytedance.sdk.xbridge.cn.runtime.depend;

public interface IReportADLogResultCallback {
}
