/*
 * Logging contract for search modes, info and error messages, with a flush call.
 */
package com.ixlaren.photo

import com.ixlaren.photo.model.SearchMode

interface PhotoLogger {
    fun logSearchMode(mode: SearchMode)

    fun logInfo(msg: String)

    fun logError(msg: String)

    fun flush()
}
