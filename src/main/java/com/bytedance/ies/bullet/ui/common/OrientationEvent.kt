/*
 * Builds the screenOrientationChange event. The optional data map is copied into a JSONObject,
 * then extended with the lowercased orientation name, the screen size in pixels ordered to match
 * that orientation, and the kit view size in pixels.
 */
package com.bytedance.ies.bullet.ui.common

import com.bytedance.common.utility.ScreenUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.kit.bridge.IEvent
import com.bytedance.ies.bullet.ui.common.b.NoResultEnterEvent

import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import org.json.JSONObject

/**
 * 传入屏幕方向枚举，构造携带屏幕方向和屏幕尺寸信息的事件
 */
class OrientationEvent(data: Map<String, Any>?, orientation: Orientation, viewport: BulletCardView) : IEvent {
    private val eventName: String
    private val eventParams: Any

    companion object {
        const val EVENT_NAME = "screenOrientationChange"
    }

    init {
        MethodCollector.i(47671)
        eventName = EVENT_NAME

        // A null map gives an empty object, so screenOrientation is always set.
        val params = if (data !== null) {
            JSONObject(data)
        } else {
            JSONObject()
        }
        params.put(
            "screenOrientation",
            orientation.name.lowercase(Locale.ROOT)
        )
        // When getScreenSize returns null, all four size fields are left out.
        NoResultEnterEvent.getScreenSize(viewport.context)?.let {
            val width = ScreenUtils.dpToPx(viewport.context, it.width)
            val height = ScreenUtils.dpToPx(viewport.context, it.height)
            // The converted sizes are reordered by orientation. For example, 1080 and 2400 pixels
            // give screenWidth 2400 and screenHeight 1080 in LANDSCAPE, and the reverse in any
            // other orientation.
            if (orientation == Orientation.LANDSCAPE) {
                params.put("screenHeight", min(height, width))
                params.put("screenWidth", max(height, width))
            } else {
                params.put("screenHeight", max(height, width))
                params.put("screenWidth", min(height, width))
            }
            // A null viewHeight or viewWidth passes null to JSONObject.put, which removes the key
            // instead of storing a null.
            params.put("kitViewHeight", viewport.viewHeight?.let { ScreenUtils.dpToPx(viewport.context, it) })
            params.put("kitViewWidth", viewport.viewWidth?.let { ScreenUtils.dpToPx(viewport.context, it) })
        }
        eventParams = params
        MethodCollector.o(47671)
    }

    override fun getName(): String {
        return eventName
    }

    override fun getParams(): Any {
        return eventParams
    }

}
