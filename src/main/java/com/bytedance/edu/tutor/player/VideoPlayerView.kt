/*
 * Hosts a video view and a set of layers in one FrameLayout, inflating the view of each enabled
 * layer and stacking the children by a priority tag. Events from callers, window changes,
 * lifecycle callbacks and app foreground or background changes all pass through dispatchEvent.
 * There interceptEvent can drop each event before the EventDispatcher, built over the layer set,
 * delivers it. Attaching registers the activity and lifecycle listeners and then sends ResetEvent.
 * Detaching sends CompleteEvent and then unregisters both listeners.
 */
package com.bytedance.edu.tutor.player

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brisabex.hippo.R
import androidx.core.view.doOnDetach
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.player.event.CompleteEvent
import com.bytedance.edu.tutor.player.event.EventDispatcher
import com.bytedance.edu.tutor.player.event.FlagEvent
import com.bytedance.edu.tutor.player.event.LifecycleEvent
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.event.PlayerEventListener
import com.bytedance.edu.tutor.player.event.PrepareEvent
import com.bytedance.edu.tutor.player.event.ReleaseEvent
import com.bytedance.edu.tutor.player.event.ResetEvent
import com.bytedance.edu.tutor.player.event.ValueEvent
import com.bytedance.edu.tutor.player.layer.Layer
import com.bytedance.edu.tutor.player.layer.LayerHost
import com.bytedance.edu.tutor.player.layer.LayerTag
import com.bytedance.edu.tutor.player.layer.StatefulLayer
import com.bytedance.edu.tutor.player.lifecycle.LifecycleDispatcher2
import com.bytedance.edu.tutor.player.video_util.VideoPlayerControl
import com.bytedance.edu.tutor.player.video_util.VideoPlayerControl.PlayerListener
import java.util.concurrent.CopyOnWriteArraySet

open class VideoPlayerView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(
  context,
  attributeSet,
  defStyleAttr
), LayerHost {

  // 图层列表
  val layers = CopyOnWriteArraySet<Layer>()

  override val videoView: SimpleVideoView
    get() = findViewById(R.id.a5w)

  /**
   * Created on first dispatch or listener registration, and given this view's layers set.
   */
  private val videoInternalEventBus by lazy { EventDispatcher(layers) }

  private val lifecycleMonitor by lazy { LifecycleDispatcher2(context) }

  init {
    LayoutInflater.from(context)
      .inflate(
        R.layout.b3,
        this
      )
    doOnDetach {
    }
  }

  fun addLayer(layer: Layer) {
    layers.add(layer)
    // A hidden StatefulLayer stays in the set, but this return leaves the whole method, so it also
    // gets no host and no refresh.
    if (layer is StatefulLayer && !layer.visible) return
    if (layer.isEnabled()) {
      val layerOrder = layer.getLayerOrder()
      // The layer order is used as a layout resource id; zero or below also returns before the
      // host is set.
      if (layerOrder <= 0) return
      val priority = layer.getPriority()
      val view = LayoutInflater.from(context)
        .inflate(
          layerOrder,
          this,
          false
        )
      layer.setView(view)
      // The priority tag is what later addLayer calls compare against to choose an insert
      // position.
      view.setTag(
        R.id.qi,
        priority
      )
      // 遍历现有子视图的层级标记
      val insertIndex = (0 until childCount).map { getChildAt(it) }.indexOfFirst { child ->
        val childPriority = child.getTag(R.id.qi) as? Int
        // Example: children tagged 1, 5 and 9 with a new priority of 5 give index 2, between 5 and
        // 9. An equal priority goes above, and untagged children never match.
        childPriority != null && childPriority > priority
      }
      // The view goes just below the first child with a higher priority; without one, on top.
      addView(
        view,
        insertIndex.takeIf { it >= 0 } ?: childCount
      )
    }
    layer.setLayerHost(this)
    layer.refresh()
  }

  fun addLayerIfAbsent(layer: Layer): Boolean {
    // Matches on the exact runtime class, so a subclass instance counts as absent; returns true
    // only when the layer was added.
    layers.find { it::class.java == layer::class.java } ?: return addLayer(layer).let { true }
    return false
  }

  fun ensureLayer(layer: Layer) {
    layers.find { it::class.java == layer::class.java } ?: addLayer(layer)
  }

  fun <T : LayerTag> findLayer(clazz: Class<T>): T? {
    val stylish = layers.findLast {
      // Only interfaces declared directly by the layer's own class are checked; those inherited
      // from superclasses are not. The last match in set order wins.
      it::class.java.genericInterfaces.contains(clazz)
    }
    // The cast is unchecked; null when no layer matches.
    return stylish as? T
  }

  // 传递外部操作
  final override fun dispatchEvent(event: PlayerEvent) {
    // When an override returns true, the event stops before any layer or listener sees it.
    if (interceptEvent(event)) {
      return
    }
    videoInternalEventBus.dispatch(event)
  }

  // 外部放射事件
  fun dispatchEvents(
    vararg events: PlayerEvent
  ) {
    // Each event is intercepted on its own, in the order given.
    events.forEach {
      dispatchEvent(it)
    }
  }

  // 拦截事件
  open fun interceptEvent(
    event: PlayerEvent
  ): Boolean {
    return false
  }

  // 添加事件监听
  open fun addEventListener(listener: PlayerEventListener) {
    videoInternalEventBus.addListener(listener)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // If no control component is registered, this view receives no foreground or background
    // events.
    ComponentLookup.findComponent<VideoPlayerControl>(VideoPlayerControl::class.java)?.addListener(
      activityListener
    )
    lifecycleMonitor.addObserver(
      this,
      observer = {
        dispatchEvent(LifecycleEvent(it))
      })
    // Sent after both registrations, on every attach.
    dispatchEvent(ResetEvent())
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // CompleteEvent is dispatched while the listeners are still registered.
    dispatchEvent(CompleteEvent())
    ComponentLookup.findComponent<VideoPlayerControl>(VideoPlayerControl::class.java)?.removeListener(
      activityListener
    )
    lifecycleMonitor.removeObserver(this)
  }

  override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
    super.onWindowFocusChanged(hasWindowFocus)
    dispatchEvent(FlagEvent(hasWindowFocus))
  }

  override fun onWindowVisibilityChanged(visibility: Int) {
    super.onWindowVisibilityChanged(visibility)
    dispatchEvent(ValueEvent(visibility))
  }

  private val activityListener = object : PlayerListener {
    override fun onEnterBackground(activity: Activity, isChangingConfig: Boolean) {
      // A configuration change does not trigger ReleaseEvent; PlayerEnvironment always passes
      // false here.
      if (isChangingConfig) return
      dispatchEvent(ReleaseEvent())
    }

    override fun onEnterForeground() {
      dispatchEvent(PrepareEvent())
    }
  }
}
