/*
 * Forwards Argus log calls to BulletLogger and puts "Argus_" in front of each tag. An error logged
 * with an exception goes under a "_crash" tag.
 */
package com.bytedance.ies.argus.base

import com.bytedance.ies.bullet.base.utils.logger.BulletLogger

object ArgusLogger {
    fun logInfo(tag: String?, msg: String, result: Map<String, Any>? = null) {
        BulletLogger.info("Argus_$tag", msg, result)
    }

    fun logDebug(tag: String?, msg: String, result: Map<String, Any>? = null) {
        BulletLogger.debug("Argus_$tag", msg, result)
    }

    fun logError(tag: String?, msg: String, result: Map<String, Any>? = null, e: Exception? = null) {
        if (e == null) {
            BulletLogger.error("Argus_$tag", msg, result)
        } else {
            // The exception and its full stack trace are added to the end of the message.
            BulletLogger.error("Argus_${tag}_crash", msg + ",e=$e," + e.stackTraceToString(), result)
        }
    }
}
