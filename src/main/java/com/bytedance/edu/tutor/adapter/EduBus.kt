package com.bytedance.edu.tutor.adapter

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The app's event bus: posted events go to whoever collects [events]. */
object EduBus {
    private val flow = MutableSharedFlow<Any>(extraBufferCapacity = 16)

    val events: SharedFlow<Any> get() = flow

    fun post(event: Any) {
        flow.tryEmit(event)
    }
}

/** Posted once the photo search has handed its photo on to a result page. */
class EventExitSearch
