// Stand-in for the maker's safe-link service (com.bytedance.webx.seclink.c): the host's settings, made with its builder.
package com.bytedance.webx.seclink.c

class a_2 private constructor(
    val aid: String,
    val language: String,
    val deviceIdProvider: () -> String?,
    val channel: String,
    val appVersion: String,
    val redirectUrl: String
) {
    class a_3 {
        private var aid = ""
        private var language = ""
        private var deviceIdProvider: () -> String? = { null }
        private var channel = ""
        private var appVersion = ""
        private var redirectUrl = ""

        fun a(aid: String) = apply { this.aid = aid }

        fun d(language: String) = apply { this.language = language }

        fun a(deviceIdProvider: () -> String?) = apply { this.deviceIdProvider = deviceIdProvider }

        fun c(channel: String) = apply { this.channel = channel }

        fun b(appVersion: String) = apply { this.appVersion = appVersion }

        fun e(redirectUrl: String) = apply { this.redirectUrl = redirectUrl }

        fun a() = a_2(aid, language, deviceIdProvider, channel, appVersion, redirectUrl)
    }
}
