// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.base.utils.log): the container's log, written to android.util.Log.
package com.bytedance.ies.bullet.base.utils.log

import android.util.Log

object BulletLogger {
    fun printLog(tag: String, message: String) {
        Log.d(tag, message)
    }
}
