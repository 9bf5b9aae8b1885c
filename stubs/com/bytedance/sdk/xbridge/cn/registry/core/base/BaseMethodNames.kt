// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): the other names under which method declarations take the typed method base.
package com.bytedance.sdk.xbridge.cn.registry.core.base

typealias AbstractBridgeMethod<P, R> = com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<P, R>
typealias BaseIDLMethod<P, R> = com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<P, R>
typealias BaseIDLBridgeMethod<P, R> = com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<P, R>
typealias AbsIDLMethod<P, R> = com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<P, R>
typealias IDLMethodBase<P, R> = com.bytedance.sdk.xbridge.cn.registry.core.a.a_2<P, R>
