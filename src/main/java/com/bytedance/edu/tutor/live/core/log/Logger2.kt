/*
 * Contract for uploading a custom log, optionally with a throwable and extra text.
 */
package com.bytedance.edu.tutor.live.core.log

interface Logger2 {
    fun uploadCustomLog(log: String, e: Throwable? = null, otherMsg: String = "")
}
