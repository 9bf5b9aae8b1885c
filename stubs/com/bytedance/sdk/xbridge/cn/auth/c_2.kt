// Stand-in for the maker's bridge auth SDK (com.bytedance.sdk.xbridge.cn.auth): keeps the host's auth provider (its namespaces, ids, storage and transport); it checks no method's access and sends nothing.
package com.bytedance.sdk.xbridge.cn.auth

class c_2 private constructor() {
    @Volatile
    var provider: g? = null
        private set

    fun a(provider: g) {
        this.provider = provider
    }

    companion object {
        @JvmField
        val a = c_2()
    }
}
