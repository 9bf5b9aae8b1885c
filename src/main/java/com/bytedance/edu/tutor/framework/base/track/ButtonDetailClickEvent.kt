package com.bytedance.edu.tutor.framework.base.track

import android.content.Context
import org.json.JSONObject

/**
 * A button click event: the context, event name and params are set in a chain, and report sends
 * them with the button's name through [TrackerDelegate].
 */
class ButtonDetailClickEvent {
    private var context: Context? = null
    private var event: String = ""
    private val params = HashMap<String, Any?>()

    fun setContext(context: Context?): ButtonDetailClickEvent {
        this.context = context
        return this
    }

    fun setEvent(event: String): ButtonDetailClickEvent {
        this.event = event
        return this
    }

    fun setParams(params: Map<String, Any?>): ButtonDetailClickEvent {
        this.params.putAll(params)
        return this
    }

    fun report(buttonName: String) {
        params["button_name"] = buttonName
        TrackerDelegate.sendEvent(event, JSONObject(params.toMap()), context)
    }
}
