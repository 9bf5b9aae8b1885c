// Stand-in for the maker's container security SDK (com.bytedance.ies.argus.api): its entry; b() starts it, and it verifies nothing.
package com.bytedance.ies.argus.api

class e private constructor() {
    @Volatile
    var started = false
        private set

    fun b() {
        started = true
    }

    companion object {
        @JvmField
        val a = e()
    }
}
