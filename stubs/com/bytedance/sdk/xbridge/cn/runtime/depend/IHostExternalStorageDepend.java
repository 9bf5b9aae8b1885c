// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): a host dependency type that the host dependencies name; no member is called.
package com.bytedance.sdk.xbridge.cn.runtime.depend;

public interface IHostExternalStorageDepend {
}
