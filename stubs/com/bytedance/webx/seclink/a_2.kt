// Stand-in for the maker's safe-link service (com.bytedance.webx.seclink): keeps the host's settings, the hosts it trusts and whether checking is on; it asks no server.
package com.bytedance.webx.seclink

import android.content.Context

object a_2 {
    @Volatile
    var config: com.bytedance.webx.seclink.c.a_2? = null
        private set

    @Volatile
    var trustedHosts: List<String> = emptyList()
        private set

    @Volatile
    var enabled = false
        private set

    @JvmStatic
    fun b(context: Context?, config: com.bytedance.webx.seclink.c.a_2) {
        this.config = config
    }

    @JvmStatic
    fun a(hosts: List<String>) {
        trustedHosts = hosts
    }

    @JvmStatic
    fun a(enable: Boolean) {
        enabled = enable
    }
}
