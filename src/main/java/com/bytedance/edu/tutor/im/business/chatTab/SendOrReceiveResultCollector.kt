/*
 * Forwards each Boolean from a flow as a fragment result under the key send_or_receive_msg, stored
 * in a Bundle as is_send.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import kotlinx.coroutines.flow.FlowCollector

internal class SendOrReceiveResultCollector(private val fragment: ChatCoreFragment) : FlowCollector<Boolean> {
    override suspend fun emit(isSend: Boolean) {
        val result = bundleOf("is_send" to isSend)
        fragment.setFragmentResult("send_or_receive_msg", result)
    }
}
