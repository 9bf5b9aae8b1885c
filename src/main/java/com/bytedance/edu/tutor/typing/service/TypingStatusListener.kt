/*
 * Callback that receives a typing stream's new TypingStreamStatus.
 */
package com.bytedance.edu.tutor.typing.service

import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus

interface TypingStatusListener {
    fun onStatusChanged(status: TypingStreamStatus)
}
