// Stand-in for the device-security SDK (com.bytedance.mobsec.metasec.ml): keeps its set-up per app id and
// takes the scene reports the app sends (a code, values and a scene name); it sends nothing.
package com.bytedance.mobsec.metasec.ml

import android.content.Context

class d private constructor(val appId: String) {
    var config: b_2? = null
        private set
    var code = 0
        private set
    var scene: String? = null
        private set
    var key: String? = null
        private set
    var value: String? = null
        private set
    var token: String? = null
        private set

    fun a(code: Int) {
        this.code = code
    }

    fun a(scene: String) {
        this.scene = scene
    }

    fun b(key: String) {
        this.key = key
    }

    fun c(value: String) {
        this.value = value
    }

    fun d(token: String) {
        this.token = token
    }

    companion object {
        private val byAppId = HashMap<String, d>()

        fun a(context: Context?, config: b_2) {
            a(config.appId).config = config
        }

        @Synchronized
        fun a(appId: String?): d = byAppId.getOrPut(appId.orEmpty()) { d(appId.orEmpty()) }
    }
}
