/*
 * Handles a publish call from the bridge. It checks the event name and timestamp, builds an Event
 * carrying the caller's parameters and broadcast flag, and hands it to EventCenter's queue before
 * reporting success. If either check fails, the call ends with error code -3 and nothing is
 * queued.
 */
package com.bytedance.ies.xbridge.event.handlers

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.event.Event
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.method.PublishEventMethod
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.ies.xbridge.util.ResultModelFactory
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod

class SendEvent : PublishEventMethod(), StatefulMethod {
    override fun handle(
        params: PublishEventParams,
        callback: CompletionBlock<PublishEventResult>,
        type: XBridgePlatformType
    ) {
        val eventName = params.eventName
        val eventParams = params.params
        // A null broadcast flag counts as false.
        val broadcast = params.isBroadcast ?: false
        if (eventName.isNullOrEmpty()) {
            callback.onFailure(-3)
            return
        }
        var timeStamp: Double
        when (val pTimeStamp = params.timestamp) {
            is Number -> {
                timeStamp = toDoubleValue(pTimeStamp)
            }
            is Int -> {
                timeStamp = toDoubleValue(pTimeStamp)
            }
            else -> {
                // a missing timestamp is a parameter error
                callback.onFailure(-3)
                return
            }
        }
        // toLong drops the fractional part of the timestamp, so 1700.9 becomes 1700.
        val event = Event(eventName, timeStamp.toLong(), null)
        event.mapParams = eventParams
        event.broadcast = broadcast
        EventCenter.enqueueEvent(event)
        // Success is reported as soon as enqueueEvent returns; the call does not wait for any
        // subscriber result.
        callback.onSuccess(ResultModelFactory.create(PublishEventResult::class.java))
    }
}
