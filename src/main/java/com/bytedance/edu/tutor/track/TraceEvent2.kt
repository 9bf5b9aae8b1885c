/*
 * A Trace built from an item type, an item id, a button type, free-form extras and optional
 * default parameters, made through the companion factory. For JSON it either runs a
 * caller-supplied exporter or writes the defaults, then the item fields, then the extras, so a
 * later key replaces an earlier one of the same name. The context is held weakly and reads as null
 * once it has been collected.
 */
package com.bytedance.edu.tutor.track

import android.content.Context
import androidx.collection.ArrayMap
import com.bytedance.edu.tutor.json.JSONCreator
import com.bytedance.edu.tutor.json.json
import java.lang.ref.WeakReference
import org.json.JSONObject

class TraceEvent2
private constructor(
    context: Context?,
    var itemType: String?,
    var itemId: String?,
    var buttonType: String?,
    private val extras: MutableMap<String, Any?>,
    private var defaultParams: Map<String, Any?>?,
) : Trace {
    private var contextRef = context?.let { WeakReference(it) }

    override val context: Context?
        get() = contextRef?.get()

    override var isDebugEnabled = false

    // A custom exporter takes precedence; otherwise the default fields are written,
    // plus button_type for clicks.
    override fun toJson(action: TraceAction): JSONObject {
        exporter?.invoke(action)?.let {
            return it
        }
        return json {
            defaultExport()
            if (action == TraceAction.Click) {
                put("button_type", buttonType)
            }
        }
    }

    private var exporter: ((TraceAction) -> JSONObject)? = null

    // Wraps the receiver-style block so each toJson call builds a fresh JSONCreator and passes the
    // action to the block.
    fun setExporter(export: JSONCreator.(action: TraceAction) -> Unit) {
        exporter = { action: TraceAction ->
            json {
                export(this, action)
            }
        }
    }

    // Writes into the map the factory was given, so a caller-supplied extras map is changed as
    // well.
    fun putParam(param: Pair<String, Any?>) {
        extras[param.first] = param.second
    }

    fun putParams(params: Map<String, Any?>) {
        extras.putAll(params)
    }

    // Order decides conflicts: a default param named item_type or item_id is overwritten by the
    // fields, and any extras key overwrites both.
    fun JSONCreator.defaultExport() {
        defaultParams?.forEach { (key, value) -> put(key, value) }
        put("item_type", itemType)
        put("item_id", itemId)
        extras.forEach { (key, value) ->
            put(key, value)
        }
    }

    companion object TraceEventFactory {
        /**
         * Leaves the context null, so reporting uses only the context passed at report time; null
         * extras become a new empty ArrayMap.
         */
        fun create(
            itemType: String?,
            itemId: String?,
            buttonType: String?,
            extras: MutableMap<String, Any?>?,
            defaultParams: Map<String, Any?>?,
            debugEnabled: Boolean,
            export: (JSONCreator.(action: TraceAction) -> Unit)?,
        ): TraceEvent2 = TraceEvent2(
            null,
            itemType,
            itemId,
            buttonType,
            extras ?: ArrayMap(),
            defaultParams
        ).also { event ->
            event.isDebugEnabled = debugEnabled
            export?.let { event.setExporter(it) }
        }

        fun createWithContext(
            context: Context,
            itemType: String?,
            itemId: String?,
            buttonType: String?,
            extras: MutableMap<String, Any?>?,
            defaultParams: Map<String, Any?>?,
            debugEnabled: Boolean,
            export: (JSONCreator.(action: TraceAction) -> Unit)?,
        ): TraceEvent2 = TraceEvent2(
            context,
            itemType,
            itemId,
            buttonType,
            extras ?: ArrayMap(),
            defaultParams
        ).also { event ->
            event.isDebugEnabled = debugEnabled
            export?.let { event.setExporter(it) }
        }
    }
}
