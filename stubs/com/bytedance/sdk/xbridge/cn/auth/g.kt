// Stand-in for the maker's bridge auth SDK (com.bytedance.sdk.xbridge.cn.auth): what the host provides the auth check: namespaces, config address, a POST transport, async runner, app id and version, cache size, device id, resource key and local storage.
package com.bytedance.sdk.xbridge.cn.auth

interface g {
    fun i(): List<String>
    fun e(): String
    fun a(url: String, headers: Map<String, String>?, type: String, body: ByteArray): String?
    fun a(runnable: Runnable)
    fun f(): Int
    fun g(): String
    fun c(): Int
    fun b(): String
    fun h(): String
    fun d(): String
    fun a(): f_2
}
