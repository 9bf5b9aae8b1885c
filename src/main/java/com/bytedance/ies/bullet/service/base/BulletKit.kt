/*
 * Declares what a kit exposes: its type, URL, request and security level, parameter updates, view
 * creation, and the pause, resume, reload and release calls.
 */
package com.bytedance.ies.bullet.service.base

import android.view.View
import com.bytedance.ies.bullet.secure.SccConfig
import com.bytedance.ies.bullet.service.base.api.ServiceRequest
import com.bytedance.ies.bullet.service.base.utils.KitType

interface BulletKit {
    fun getKitType(): KitType

    fun setParam(key: String, value: Any?)

    fun getUrl(): String

    fun getRequest(): ServiceRequest?

    fun pause()

    fun ensureViewCreated(reason: String): Boolean

    /**
     * Accepts a null map, unlike updateParams, whose map is non-null but may hold null values.
     */
    fun setParams(map: Map<String, Any>?)

    fun setRetained(needRetain: Boolean)

    fun reload()

    fun resume()

    fun release()

    fun isLoaded(): Boolean

    fun getSccLevel(): SccConfig.SccLevel

    fun getRootView(): View?

    fun updateParams(originParams: Map<String, Any?>)
}
