// Stand-in for the maker's Fresco monitor (com.f.a): keeps the monitor callback that image request results are handed to.
package com.f.a

object c_2 {
    @JvmStatic
    var monitor: i? = null
        private set

    @JvmStatic
    fun a(monitor: i) {
        this.monitor = monitor
    }
}
