/*
 * Extension functions that wrap a listener in its traced type only when FlowEnvironment reports it
 * is available; otherwise the receiver comes back unchanged.
 */
package com.valreria.im.service.audio

import com.valreria.im.internal.delegate.FlowEnvironment

fun LLMSessionListener.wrapSessionListener(): LLMSessionListener =
    if (FlowEnvironment.isAvailable()) {
        // A listener that is already wrapped is returned as is, so repeated calls never stack
        // wrappers or time the same delegate twice.
        if (this is TracedSessionListener) {
            this
        } else {
            TracedSessionListener(this)
        }
    } else this

fun ConnectionStateListener.wrapSink(): ConnectionStateListener =
    if (FlowEnvironment.isAvailable()) {
        if (this is TracedConnectionStateListener) {
            this
        } else {
            TracedConnectionStateListener(this)
        }
    } else this

fun FrameReceiver.wrapFlow(): FrameReceiver =
    if (FlowEnvironment.isAvailable()) {
        if (this is TracedFrameReceiver) {
            this
        } else {
            TracedFrameReceiver(this)
        }
    } else this
