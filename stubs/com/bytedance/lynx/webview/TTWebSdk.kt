// Stand-in for the maker's web kernel SDK (com.bytedance.lynx.webview): keeps the ad-block switch and takes a rules file whose MD5 matches.
package com.bytedance.lynx.webview

import android.content.Context
import java.io.File
import java.security.MessageDigest

object TTWebSdk {
    private var adblockEnabled = false

    @JvmStatic
    fun isAdblockEnable(): Boolean = adblockEnabled

    @JvmStatic
    fun setAdblockEnable(enable: Boolean, callback: (Boolean) -> Unit) {
        adblockEnabled = enable
        callback(enable)
    }

    @JvmStatic
    fun setRustRulesPath(paths: Array<String>, md5s: Array<String>, callback: (Boolean) -> Unit): Boolean {
        val ok = paths.size == md5s.size && paths.indices.all { index ->
            val file = File(paths[index])
            file.isFile && md5Of(file).equals(md5s[index], ignoreCase = true)
        }
        callback(ok)
        return ok
    }

    /** Whether the kernel must be set up in a process of its own; the platform WebView runs in the app's process. */
    @JvmStatic
    fun needInitIndependent(context: Context): Boolean = false

    private fun md5Of(file: File): String =
        MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
