/*
 * Turns a payload object into a string-keyed map by reflection, wraps it in an Event with a name
 * and the current time, queues it on EventCenter, and then logs it.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.ies.xbridge.event.Event
import com.bytedance.ies.xbridge.event.EventCenter
import com.google.gson.annotations.SerializedName
import com.ss.android.agilelogger.ALog

object JSBEventUtils {
    fun sendData(name: String, data: Any) {
        val event = Event(name, System.currentTimeMillis())
        // Fields the payload inherits from a superclass are not read, because toMap walks only the
        // declaredFields of its runtime class.
        event.mapParams = toMap(data)
        EventCenter.enqueueEvent(event)
        // Logging runs after enqueueing, so a JSON failure here is only logged and never stops the
        // event.
        try {
            ALog.i("JSBEventUtils", "[hybrid-jsb] [sendData] event=${JsonConverter.toJson(event)}")
        } catch (e: Throwable) {
            ALog.e("JSBEventUtils", "[hybrid-jsb] [sendData] $e")
        }
    }

    // Collects the non-null fields that carry a non-empty @SerializedName, keyed by that name.
    private fun toMap(obj: Any): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        try {
            val fields = obj::class.java.declaredFields
            if (fields.isEmpty()) return map
            for (field in fields) {
                val key = field.getAnnotation(SerializedName::class.java)?.value ?: continue
                if (key.isEmpty()) continue
                field.isAccessible = true
                val value = field.get(obj) ?: continue
                map[key] = value
            }
        } catch (e: Throwable) {
            ALog.e("JSBEventUtils", e.toString())
        }
        return map
    }
}
