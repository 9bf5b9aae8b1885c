/*
 * Hosts video layers in a FrameLayout and routes events to them through one internal bus. Each
 * layer goes into the layers set; when it has a view, that view is inflated and stacked among the
 * children by level, and then the host is attached to the layer. Window callbacks, activity pause
 * and resume from the video utility service, and lifecycle states from the monitor all become
 * events passed to sendEvent, where interceptEvent may drop them before they reach the bus. The
 * activity and lifecycle listeners are registered in onAttachedToWindow and removed in
 * onDetachedFromWindow, so those events flow only while the layout is attached.
 */
package com.bytedance.edu.tutor.player

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import com.bytedance.edu.tutor.service.ServiceLocator
import com.bytedance.edu.tutor.ui.ViewUtils
import com.bytedance.edu.tutor.player.event.ActivityPausedEvent
import com.bytedance.edu.tutor.player.event.ActivityResumedEvent
import com.bytedance.edu.tutor.player.event.AttachedEvent
import com.bytedance.edu.tutor.player.event.DetachedEvent
import com.bytedance.edu.tutor.player.event.LifecycleEvent
import com.bytedance.edu.tutor.player.event.VideoEvent
import com.bytedance.edu.tutor.player.event.VideoEventListener
import com.bytedance.edu.tutor.player.event.VideoInternalEventBus
import com.bytedance.edu.tutor.player.event.WindowFocusEvent
import com.bytedance.edu.tutor.player.event.WindowVisibilityEvent
import com.bytedance.edu.tutor.player.layer.Layer
import com.bytedance.edu.tutor.player.layer.LayerHost
import com.bytedance.edu.tutor.player.layer.ToggleLayer
import com.bytedance.edu.tutor.player.layer.TypedLayer
import com.bytedance.edu.tutor.player.lifecycle.LifecycleMonitor
import com.bytedance.edu.tutor.player.video_util.VideoUtilService
import com.bytedance.frameworks.apm.trace.MethodCollector
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 事件通道 infra，以 layout 形式承载 layer
 */
open class VideoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LayerHost {
    /**
     * Maps view IDs to views already found by findCachedView; only successful lookups are stored,
     * so an ID with no view is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Holds every layer passed to addLayer, including toggle layers that are unavailable and view
     * layers whose layout resource is not positive, neither of which is attached; getLayer
     * iterates it in insertion order.
     */
    val layers = CopyOnWriteArraySet<Layer>()

    // Layout 内部总线，灌入所有事件
    private val videoInternalEventBus: VideoInternalEventBus by lazy {
        // Built on first use from the layers set, so the first sendEvent or addEventListener call
        // creates it.
        VideoInternalEventBus(layers)
    }

    private val lifecycleMonitor: LifecycleMonitor by lazy {
        LifecycleMonitor(context)
    }

    /**
     * Looked up through the view cache on each access; the cast throws if no view with this ID
     * exists, because findCachedView then returns null.
     */
    override val videoView: SimpleVideoView
        get() = findCachedView(R.id.video_view) as SimpleVideoView

    init {
        MethodCollector.i(40614)
        LayoutInflater.from(context).inflate(R.layout.video_layout, this)
        ViewUtils.withViewCallback(this) {

        }
        MethodCollector.o(40614)
    }

    /**
     * 添加 layer
     */
    open fun addLayer(layer: Layer) {
        MethodCollector.i(40869)
        layers.add(layer)
        // Toggle layers are only attached when they are available.
        if (layer !is ToggleLayer || layer.available) {
            // Layers without a view skip inflation but are still attached below.
            if (layer.hasView()) {
                val layerViewRes = layer.getLayoutRes()
                // A non-positive layout resource ends the call here: the layer stays in the layers
                // set but gets no view and is never attached to this host.
                if (layerViewRes <= 0) {
                    MethodCollector.o(40869)
                    return
                }
                val layerLevel = layer.getLevel()
                val layerView = LayoutInflater.from(context)
                    .inflate(layerViewRes, this, false)

                layer.bindView(layerView)

                // The level is stored as a tag on the view so that later addLayer calls can
                // compare against it when choosing their insert position.
                layerView.setTag(
                    R.id.aop_enabled_tag_view,
                    layerLevel
                )
                // The insert position is just below the first child with a higher level.
                val insertIndex = (0 until this.childCount)
                    .map { this.getChildAt(it) }
                    .indexOfFirst { child ->
                        val viewLevel = child.getTag(R.id.aop_enabled_tag_view) as? Int
                        // The comparison is strictly greater, so a new view goes above existing
                        // views of the same level, and untagged children never count. Example:
                        // child levels [untagged, 1, 3] with a new level of 2 give index 2, which
                        // places the view between levels 1 and 3.
                        viewLevel != null && viewLevel > layerLevel
                    }

                // Without a higher-level child, the layer view goes on top.
                this.addView(layerView, insertIndex.takeIf { it >= 0 } ?: this.childCount)
            }
            // Runs after the view is bound and added, so onAttached sees both its view and the
            // host.
            layer.attachHost(this)
            layer.onAttached()
        }
        MethodCollector.o(40869)
    }

    /**
     * 添加图层，如果和当前所有的图层没有 class 级别的重复则可以添加
     */
    open fun addLayerIfAbsent(layer: Layer): Boolean {
        MethodCollector.i(40870)
        // Compares exact runtime classes, so an instance of a subclass of an existing layer's
        // class still counts as absent.
        val sameClassLayerExists = this.layers.any { it.javaClass == layer.javaClass }
        if (sameClassLayerExists) {
            MethodCollector.o(40870)
            return false
        }

        this.addLayer(layer)
        MethodCollector.o(40870)
        return true
    }

    /**
     * 确保有 layer，如果没有则添加
     */
    open fun ensureLayer(layer: Layer) {
        MethodCollector.i(40937)
        // Uses the same exact-class check as addLayerIfAbsent, but does not report whether the
        // layer was added.
        val sameClassLayerExists = this.layers.any { it.javaClass == layer.javaClass }
        if (sameClassLayerExists) {
            MethodCollector.o(40937)
            return
        }

        this.addLayer(layer)
        MethodCollector.o(40937)
    }

    /**
     * 获取最后一个直接实现 clazz 接口的 layer
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T : TypedLayer> getLayer(clazz: Class<T>): T? {
        MethodCollector.i(40998)
        var layer : Layer? = null
        for (item: Layer in this.layers) {
            // genericInterfaces lists only the interfaces declared directly by the layer's own
            // class. An interface inherited through a superclass does not match, and neither does
            // one implemented in parameterized form, which appears as a ParameterizedType. Later
            // matches overwrite earlier ones, so the most recently added layer wins.
            if (item.javaClass.genericInterfaces.contains(clazz)) {
                layer = item
            }
        }
        if (layer == null) {
            MethodCollector.o(40998)
            return null
        }
        // The cast to T is not checked at runtime.
        val result = (layer as? TypedLayer) as T?
        MethodCollector.o(40998)
        return result
    }

    final override fun sendEvent(event: VideoEvent) {
        MethodCollector.i(41000)
        // Every event, including the lifecycle and window events this layout produces itself,
        // passes through interceptEvent first; returning true keeps it from reaching the internal
        // bus.
        if (interceptEvent(event)) {
            MethodCollector.o(41000)
            return
        }
        videoInternalEventBus.sendEvent(event)
        MethodCollector.o(41000)
        return
    }

    /**
     * 发送事件，不可覆写
     */
    fun sendEvents(vararg events: VideoEvent) {
        MethodCollector.i(41001)
        for(event: VideoEvent in events) {
            // Each event goes through sendEvent separately, so interception is decided per event
            // and the given order is kept.
            sendEvent(event)
        }
        MethodCollector.o(41001)
        return
    }

    /**
     * 拦截事件，可将事件拦截不往下传递
     */
    open fun interceptEvent(event: VideoEvent): Boolean {
        MethodCollector.i(41081)
        MethodCollector.o(41081)
        // By default every event is let through; subclasses override this to filter events.
        return false
    }

    open fun addEventListener(listener: VideoEventListener) {
        MethodCollector.i(41162)
        videoInternalEventBus.addEventListener(listener)
        MethodCollector.o(41162)
        return
    }

    private val activityListener = object : VideoUtilService.ActivityLifecycleListener {
        override fun onActivitys(activity: Activity, isFinishing: Boolean) {
            // A finishing activity produces no pause event; only an activity that pauses without
            // finishing does.
            if (isFinishing) {
                return
            }
            sendEvent(ActivityPausedEvent())
        }

        override fun onActivityResume() {
            sendEvent(ActivityResumedEvent())
        }
    }

    override fun onAttachedToWindow() {
        MethodCollector.i(41247)
        super.onAttachedToWindow()
        // If the service is absent, nothing is registered and activity pause and resume events are
        // never sent.
        ServiceLocator.getService(VideoUtilService::class.java)?.addActivityLifecycleListener(activityListener)
        // Each lifecycle state reported by the monitor is forwarded as a LifecycleEvent.
        lifecycleMonitor.attach(this) { dispatchLifecycle ->
            sendEvent(LifecycleEvent(dispatchLifecycle))
        }
        // Sent last, once the activity and lifecycle listeners are in place.
        sendEvent(AttachedEvent())
        MethodCollector.o(41247)
    }

    override fun onDetachedFromWindow() {
        MethodCollector.i(41256)
        super.onDetachedFromWindow()
        // DetachedEvent goes out before the activity and lifecycle listeners are removed, which
        // reverses the attach order.
        sendEvent(DetachedEvent())
        ServiceLocator.getService(VideoUtilService::class.java)?.removeActivityLifecycleListener(activityListener)
        lifecycleMonitor.detach(this)
        MethodCollector.o(41256)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        MethodCollector.i(41346)
        super.onWindowFocusChanged(hasWindowFocus)
        sendEvent(WindowFocusEvent(hasWindowFocus))
        MethodCollector.o(41346)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        MethodCollector.i(41432)
        super.onWindowVisibilityChanged(visibility)
        // Carries the raw View visibility constant.
        sendEvent(WindowVisibilityEvent(visibility))
        MethodCollector.o(41432)
    }

    open fun findCachedView(@IdRes res: Int): View? {
        MethodCollector.i(41503)
        val cachedView = viewCache.get(res)
        if (cachedView != null) {
            MethodCollector.o(41503)
            return cachedView
        }
        // Each ID costs at most one successful findViewById; later calls return the stored view.
        val view = findViewById<View>(res)
        if (view != null) {
            viewCache.put(res, view)
            MethodCollector.o(41503)
            return view
        }
        MethodCollector.o(41503)
        return null
    }
}
