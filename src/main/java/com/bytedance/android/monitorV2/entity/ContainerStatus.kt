/*
 * Tracks one container's status for reporting: a stage number, per-type error counters, the latest
 * unified error and four render state strings. countEvent tallies error events by their event
 * type. setError replaces the stored error with one whose domain is chosen from the same event
 * type. fillJson writes the stage, counters and state strings. The stage is also kept in the
 * shared commonData, which is seeded with 0 at construction, so commonData always carries a stage
 * entry.
 */
package com.bytedance.android.monitorV2.entity

import com.bytedance.android.monitorV2.base.BaseEntity
import com.bytedance.android.monitorV2.event.ErrorEvent
import com.bytedance.android.monitorV2.event.HybridEvent
import com.bytedance.android.monitorV2.util.JsonUtils
import org.json.JSONObject

class ContainerStatus(val commonData: CommonData) : BaseEntity() {
    private var stage = 0
    var jsExceptionCount = 0
    var nativeErrorCount = 0
    var staticCount = 0
    var fetchErrorCount = 0
    var jsbErrorCount = 0
    var resLoaderErrorCount = 0
    var resLoaderErrorTemplateCount = 0
    /**
     * Starts in the reserved domain with an empty message and offset 0 until setError picks a
     * domain.
     */
    private var error = UnifiedError(UnifyErrorDomain.AnnieXUnifyErrorDomainReserved.errorDomain)
    private var renderStatus = ""
    private var domState = ""
    private var renderingPhase = ""
    private var jsHang = ""

    /**
     * Seeds commonData so it has a stage entry before any setStage call.
     */
    init {
        commonData.put("stage", 0)
    }

    /**
     * Updates both the field written by fillJson and the copy in commonData. Setting only the
     * field would leave commonData at its old stage.
     */
    fun setStage(stage: Int) {
        this.stage = stage
        commonData.put("stage", stage)
    }

    fun setRenderStatus(renderStatus: String) {
        this.renderStatus = renderStatus
    }

    fun setDomState(domState: String) {
        this.domState = domState
    }

    fun setRenderingPhase(renderingPhase: String) {
        this.renderingPhase = renderingPhase
    }

    fun setJsHang(jsHang: String) {
        this.jsHang = jsHang
    }

    /**
     * Only ErrorEvent instances are counted, and an event type outside the seven listed changes no
     * counter. For example, one "jsbError" event raises jsbErrorCount from 0 to 1.
     */
    fun countEvent(event: HybridEvent) {
        if (event is ErrorEvent) {
            when (event.eventType) {
                "static" -> staticCount++
                "fetchError" -> fetchErrorCount++
                "js_exception" -> jsExceptionCount++
                "res_loader_error" -> resLoaderErrorCount++
                "nativeError" -> nativeErrorCount++
                "res_loader_error_template" -> resLoaderErrorTemplateCount++
                "jsbError" -> jsbErrorCount++
            }
        }
    }

    /**
     * Chooses the error domain from the event type. The resulting errorCode is the domain base
     * plus code. An unlisted event type keeps the previous error, and both resource loader types
     * share one domain.
     */
    fun setError(event: ErrorEvent, code: Int, message: String) {
        when (event.eventType) {
            "static" -> error =
                UnifiedError(UnifyErrorDomain.AnnieXUnifyErrorDomainStaticResource.errorDomain, message, code)
            "fetchError" -> error =
                UnifiedError(UnifyErrorDomain.AnnieXUnifyErrorDomainFetch.errorDomain, message, code)
            "js_exception" -> error =
                UnifiedError(UnifyErrorDomain.AnnieXUnifyErrorDomainJS.errorDomain, message, code)
            "res_loader_error" -> error = UnifiedError(
                UnifyErrorDomain.AnnieXUnifyErrorDomainResourceLoader.errorDomain, message, code
            )
            "nativeError" -> error = if (event.nativeInfo.containerType == "web") {
                // Native errors are split by container type: "web" selects the web engine domain,
                // and any other value selects the Lynx domain.
                UnifiedError(UnifyErrorDomain.AnnieXUnifyErrorDomainEngineWeb.errorDomain, message, code)
            } else {
                UnifiedError(UnifyErrorDomain.AnnieXUnifyErrorDomainEngineLynx.errorDomain, message, code)
            }
            "res_loader_error_template" -> error = UnifiedError(
                UnifyErrorDomain.AnnieXUnifyErrorDomainResourceLoader.errorDomain, message, code
            )
            "jsbError" -> error = UnifiedError(
                UnifyErrorDomain.AnnieXUnifyErrorDomainContainerJSB.errorDomain, message, code
            )
        }
    }

    /**
     * Every key is written on each call, including counters still at 0 and state strings still
     * empty.
     */
    override fun fillJson(jsonObject: JSONObject) {
        JsonUtils.putInt(jsonObject, "stage", stage)
        JsonUtils.putInt(jsonObject, "js_exception_count", jsExceptionCount)
        JsonUtils.putInt(jsonObject, "native_error_count", nativeErrorCount)
        JsonUtils.putInt(jsonObject, "static_count", staticCount)
        JsonUtils.putInt(jsonObject, "fetch_error_count", fetchErrorCount)
        JsonUtils.putInt(jsonObject, "jsb_error_count", jsbErrorCount)
        JsonUtils.putInt(jsonObject, "res_loader_error_count", resLoaderErrorCount)
        JsonUtils.putInt(jsonObject, "res_loader_error_template_count", resLoaderErrorTemplateCount)
        JsonUtils.putValue(jsonObject, "render_status", renderStatus)
        JsonUtils.putValue(jsonObject, "dom_state", domState)
        JsonUtils.putValue(jsonObject, "rendering_phase", renderingPhase)
        JsonUtils.putValue(jsonObject, "js_hang", jsHang)
    }
}
