// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.model): the page's parameters for a bridge call; no member is called.
package com.bytedance.sdk.xbridge.cn.runtime.model;

public class CallParams {
}
