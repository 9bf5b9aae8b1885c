/*
 * Maps each reporting action to its event name and log type; Expose routes its JSON through
 * buildExposeJson, so a trace's override of that method is honoured.
 */
package com.bytedance.edu.tutor.track

import org.json.JSONObject

enum class TraceAction(val actionName: String) {
    Click("click_button"),
    Expose("item_show") {
        override fun traceToJson(trace: Trace): JSONObject {
            return trace.buildExposeJson()
        }

        override fun logType(): String = "Expose"
    };

    internal open fun traceToJson(trace: Trace) = trace.toJson(this)

    internal open fun logType(): String = "ActionEvent"

}
