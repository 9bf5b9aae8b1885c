// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): the tools' log, written to android.util.Log under "XDB/<tag>".
package com.bytedance.ies.stark.framework

import android.util.Log

object XDBLog {
    private fun tagOf(tag: String) = "XDB/$tag"

    fun d(tag: String, msg: String) { Log.d(tagOf(tag), msg) }
    fun d(tag: String, sub: String, msg: String) { Log.d(tagOf(tag), "[$sub] $msg") }
    fun i(tag: String, msg: String) { Log.i(tagOf(tag), msg) }
    fun w(tag: String, msg: String) { Log.w(tagOf(tag), msg) }
    fun e(tag: String, msg: String) { Log.e(tagOf(tag), msg) }
    fun e(tag: String, sub: String, msg: String) { Log.e(tagOf(tag), "[$sub] $msg") }
    fun e(tag: String, throwable: Throwable) { Log.e(tagOf(tag), throwable.message, throwable) }
}
