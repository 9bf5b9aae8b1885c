// Stand-in for the maker's Fresco cache switches (com.facebook.imagepipeline.c): a keeps the switch, a(enabled, hosts) the image hosts it applies to.
package com.facebook.imagepipeline.c

class j private constructor() {
    @JvmField
    var a = false
    var hosts: List<String> = emptyList()
        private set

    fun a(enabled: Boolean, hosts: Array<String>) {
        this.hosts = if (enabled) hosts.toList() else emptyList()
    }

    companion object {
        private val instance = j()

        @JvmStatic
        fun a() = instance
    }
}
