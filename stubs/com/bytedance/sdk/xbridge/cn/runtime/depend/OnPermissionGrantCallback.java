// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): the location permission result callback type; no member is called.
package com.bytedance.sdk.xbridge.cn.runtime.depend;

public interface OnPermissionGrantCallback {
}
