/*
 * IOException for failed calls that can also carry a status info.
 */
package com.bytedance.edu.tutor.biz.call

import com.edu.k12.hippo.model.kotlin.StatusInfo
import java.io.IOException

class TutorCallException(message: String, throwable: Throwable? = null) : IOException(message,throwable){
    var statusInfo: StatusInfo? = null
    override fun toString(): String {
        return buildString {
            append("TutorCallException(")
            // The message and the status info are appended with no separator between them, and
            // each is skipped when it is empty or unset.
            message?.takeIf { it.isNotEmpty() }?.let { append("message=$it") }
            statusInfo?.let { append("status_info=$it") }
            append(")")
        }
    }
}
