// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the short name under which method handlers take the bridge context.
package com.bytedance.sdk.xbridge.cn.registry.core

typealias e = BridgeContext
