// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.model): the short name of the media choice params.
package com.bytedance.sdk.xbridge.cn.runtime.model

typealias e = CallParams
