/*
 * Logging contract for the photo search module, one method per level, where only the error level
 * takes a throwable.
 */
package com.ixlaren.photo.search

interface PhotoLogger {

    fun logInfo(tag: String, msg: String)

    fun logError(tag: String, msg: String, throwable: Throwable)

    fun logDebug(tag: String, msg: String)

    fun logWarn(tag: String, msg: String)
}
