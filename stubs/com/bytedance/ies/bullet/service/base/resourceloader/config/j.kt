// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.service.base.resourceloader.config): a resource request's config; c(channel), d(bundle), m/l flags and f the load mode.
package com.bytedance.ies.bullet.service.base.resourceloader.config

class j {
    var channel: String = ""
    var bundle: String = ""

    @JvmField
    var m = true

    @JvmField
    var l = true

    @JvmField
    var f = 0

    fun c(channel: String) {
        this.channel = channel
    }

    fun d(bundle: String) {
        this.bundle = bundle
    }
}
