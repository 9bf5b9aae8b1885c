// Stand-in for the maker's container security SDK (package com.bytedance.ies.argus.bean): one verification of an aspect: its config (none is served, so it runs async), trace steps, event data and result reason.
package com.bytedance.ies.argus.bean

import android.util.Log
import org.json.JSONObject

class AspectContext(val aspect: ArgusContainerAspect, val params: Any?) {

    class ConfigItem(val async: Boolean?)

    class TraceInfo {
        var jsonSupplier: (() -> JSONObject)? = null
    }

    var isAsync: Boolean = false
    val traceInfo = TraceInfo()
    private val eventData = LinkedHashMap<String, Any?>()
    var verifyReason: ArgusCommonVerifyReason? = null
        private set

    fun configItem(): ConfigItem? = null

    fun eventData(): Map<String, Any?> = eventData

    fun trace(type: TraceType, stage: TraceStage, info: String?) {
        eventData["${type.name}_${stage.name}"] = System.currentTimeMillis()
        Log.d("Argus", "$aspect $type $stage ${info.orEmpty()}")
    }

    fun setReason(reason: ArgusCommonVerifyReason) {
        verifyReason = reason
    }

    companion object {
        enum class TraceType {
            ASPECT_VERIFY,
            INNER_ASPECT_VERIFY,
        }

        enum class TraceStage {
            START,
            END,
        }
    }
}
