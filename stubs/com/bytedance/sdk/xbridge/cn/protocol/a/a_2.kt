// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.protocol.a): one bridge call: s the method's name, i the calling container's id, b() its params.
package com.bytedance.sdk.xbridge.cn.protocol.a

class a_2<T>(@JvmField val s: String, @JvmField val i: String?, private val params: T) {
    fun b(): T = params
}
