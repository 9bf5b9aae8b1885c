// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the name under which some methods take the typed method base.
package com.bytedance.sdk.xbridge.cn.registry.core.base

typealias AbsIDLBridgeMethod<P, R> = com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<P, R>
