/*
 * An IOException that holds either a plain message with an optional cause or a StatusInfo whose
 * statusMsg becomes the message.
 */
package com.bytedance.edu.tutor.biz.repo

import com.edu.k12.hippo.model.kotlin.StatusInfo
import java.io.IOException

class TutorCallException : IOException {
    var errStatus: StatusInfo? = null
        private set

    @JvmOverloads
    constructor(message: String, cause: Throwable? = null): super(message, cause)

    constructor(err: StatusInfo) : super(err.statusMsg) {
        errStatus = err
    }

    override fun toString(): String {
        return buildString {
            append("TutorCallException(")
            // A null or empty message is left out, so an empty message with no status prints
            // "TutorCallException()".
            message?.takeIf { it.isNotEmpty() }?.let { append("message=$it") }
            errStatus?.let { append("status_info=$it") }
            append(")")
        }
    }
}
