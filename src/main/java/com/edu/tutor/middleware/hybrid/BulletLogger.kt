/*
 * Routes log calls to ALog, adding a fixed prefix to each tag. b logs at error level, the
 * two-argument a at warn, and the rest at debug; varargs are comma-joined and throwables appended
 * after a slash.
 */
package com.edu.tutor.middleware.hybrid

import com.bytedance.geckox.f.c_2
import com.ss.android.agilelogger.ALog

object BulletLogger : c_2 {
    override fun a(tag: String, vararg msg: Any?) {
        ALog.d("BulletLoger$tag", msg.joinToString())
    }

    override fun b(tag: String, msg: String, throwable: Throwable?) {
        ALog.e("BulletLoger$tag", "$msg/$throwable")
    }

    override fun a(tag: String, msg: String) {
        ALog.w("BulletLoger$tag", msg)
    }

    override fun a(tag: String, msg: String, throwable: Throwable?) {
        ALog.d("BulletLoger$tag", "$msg/$throwable")
    }

}
