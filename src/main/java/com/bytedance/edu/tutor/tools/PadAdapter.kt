/*
 * Lets a page re-adapt chosen views when the pad's orientation changes. The implementer holds
 * deviceOrientation and lists views through providePadAdapterViews; adaptPadConfiguration compares
 * the new orientation with the stored one and, on a change, stores it and passes each listed view
 * to IPadAdapterService.adaptView. The device checks ask the same service and read as false when
 * it is absent.
 */
package com.bytedance.edu.tutor.tools

import android.content.res.Configuration
import android.view.View
import com.bytedance.news.common.service.manager.ServiceManager
import com.ss.android.agilelogger.ALog

interface PadAdapter {
    /**
     * 是否横屏&&小尺寸pad
     */
    fun isCompactPadLayout(screenWidth: Int) =
        this.isPad && this.isLandscape && screenWidth <= 650.dpToPx()

    val isPadAdapterActive: Boolean
        get() = ServiceManager.getService(IPadAdapterService::class)?.isPortrait() ?: false

    fun adaptPadConfiguration(actualView: View?, newConfig: Configuration?) {
        ALog.d(
            "[pad_adapter]",
            "name:${this.javaClass.name} configuration changed, deviceOrientation:${describeOrientation(deviceOrientation)}, newConfig:${newConfig?.orientation?.let(::describeOrientation)}"
        )
        // An unchanged orientation returns before the change is logged, and a null config is
        // logged and then ignored; deviceOrientation is updated before adaptPadViews, so the views
        // adapt under the new value.
        if (newConfig != null && deviceOrientation == newConfig.orientation) return

        ALog.i(
            "[pad_adapter]",
            "name:${this.javaClass.name}, origin orientation:${describeOrientation(deviceOrientation)}, new orientation:${newConfig?.orientation?.let(::describeOrientation)}."
        )
        if (newConfig == null) return
        deviceOrientation = newConfig.orientation
        adaptPadViews(actualView)
    }

    fun providePadAdapterViews(): List<PadViewConfig> {
        // Unless an implementer overrides this, adaptPadViews adapts nothing.
        return emptyList()
    }

    fun adaptPadViews(actualView: View?) {
        providePadAdapterViews().forEach {
            // Ids not found under actualView, or a null actualView, are skipped without error.
            actualView?.findViewById<View>(it.viewId)?.let { tagView ->
                ServiceManager.getService(IPadAdapterService::class)?.adaptView(tagView, it)
            }
        }
    }

    var deviceOrientation: Int

    /** The page's view with this id, kept once found. */
    fun findCachedView(id: Int): View?

    /**
     * 横屏
     */
    val isLandscape: Boolean
        get() = ServiceManager.getService(IPadAdapterService::class)?.isLandscape() ?: false

    /**
     * 当前设备是否是pad
     */
    val isPad: Boolean
        get() = ServiceManager.getService(IPadAdapterService::class)?.isPad() ?: false
}
