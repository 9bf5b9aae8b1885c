/*
 * Fans out frames of a single data type to registered frame receivers. Receivers are stored in
 * wrapped form, so add and remove both wrap the given receiver before checking the set. A receiver
 * of another type is rejected with an exception when the flow environment is available and
 * silently ignored otherwise.
 */
package com.valreria.im.internal.audio.rtc2

import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.service.audio.DataType
import com.valreria.im.service.audio.Frame
import com.valreria.im.service.audio.FrameReceiver
import com.valreria.im.service.audio.wrapFlow
import java.util.concurrent.CopyOnWriteArraySet

internal class ReceiverDispatcher(private val type: DataType) {
    private val receivers = CopyOnWriteArraySet<FrameReceiver>()
    fun dispatch(frame: Frame) {
        if (receivers.isEmpty()) return
        // The copy-on-write set lets receivers be added or removed during a dispatch without
        // breaking the loop, which sees the set as it was when iteration began.
        for (receiver in receivers) {
            receiver.onReceive(frame)
        }
    }

    fun addReceiver(receiver: FrameReceiver) {
        if (receiver.dataType != type) {
            if (FlowEnvironment.isAvailable()) {
                throw IllegalArgumentException("[Add] receiver(${receiver.getName()}) type(${receiver.dataType}) must be equals to $type.")
            }
            return
        }
        val warpReceiver = receiver.wrapFlow()
        if (receivers.contains(warpReceiver)) return
        receivers.add(warpReceiver)
    }

    fun removeReceiver(receiver: FrameReceiver) {
        if (receiver.dataType != type) {
            if (FlowEnvironment.isAvailable()) {
                throw IllegalArgumentException("[Remove] receiver(${receiver.getName()}) type(${receiver.dataType}) must be equals to $type.")
            }
            return
        }
        val warpReceiver = receiver.wrapFlow()
        if (!receivers.contains(warpReceiver)) return
        receivers.remove(warpReceiver)
    }
}
