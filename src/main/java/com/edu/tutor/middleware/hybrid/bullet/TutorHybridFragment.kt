/*
 * Fragment hosting a Bullet container and relaying its lifecycle callbacks to a loader and to the
 * page. The container reference arrives in onLoadStart. Foreground and background calls are
 * forwarded only after the JS runtime reports ready; a resume that happened earlier is replayed
 * once readiness is posted to the view. Channel, bundle, tag and page name are read from the popup
 * config's URI parameters. On destroy it sends close events to the page, notifies the loader and
 * releases the container, in that order.
 */
package com.edu.tutor.middleware.hybrid.bullet

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.app.finish
import com.bytedance.ies.bullet.core.IBulletLifeCycle
import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.core.kit.bridge.f
import com.bytedance.ies.bullet.service.base.al
import com.bytedance.ies.bullet.service.base.api.d
import com.bytedance.ies.bullet.service.base.api.e
import com.bytedance.ies.bullet.service.base.b_2
import com.bytedance.ies.bullet.service.base.p
import com.bytedance.ies.bullet.service.schema.j
import com.bytedance.ies.bullet.service.sdk.param.q
import com.bytedance.ies.bullet.ui.common.BulletContainerView
import com.edu.tutor.middleware.hybrid.BulletUriProvider
import com.edu.tutor.middleware.hybrid.R
import org.json.JSONObject

open class TutorHybridFragment : Fragment(), IBulletLifeCycle, al,
  d, BulletUriProvider {

  companion object

  /**
   * Receives a(this) on open, c(this) on load success, a(this, e) on failure and b(this) on close.
   */
  var bulletLoader: e? = null
  /**
   * Read by getUri, and preferred over the fragment's own view when posting runtime readiness.
   */
  private var containerView: BulletContainerView? = null
  /**
   * Source of the popup URI and Bullet config; while null, d returns null and b and c return ""
   * after logging.
   */
  private var popupConfig: PopupConfig? = null
  /**
   * Replaced only when onLoadModelSuccess delivers a model of this exact type.
   */
  private var schemaModel: com.bytedance.ies.bullet.service.schema.b.a_2? = null
  private var eventLogger: com.bytedance.ies.bullet.base.utils.a.b_2? = null

  /**
   * Assigned in onLoadStart; lifecycle forwarding, sendEvent and getSessionId do nothing or return
   * "" until then.
   */
  private var bulletContainer: IBulletContainer? = null
  private var loadFinished = false
  /**
   * Tracks onResume/onPause so notifyForegroundReady knows whether to replay onEnterForeground.
   */
  private var resumed: Boolean = false
  /**
   * Set true only inside the posted notifyForegroundReady, never by onRuntimeReady directly.
   */
  private var runtimeReady = false
  private var lynxClient: com.bytedance.ies.bullet.service.base.b.b_2? = null
  val viewCache = mutableMapOf<Int, View>()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    val view = inflater.inflate(R.layout.fragment_tutor_hybrid, container, false)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (popupConfig == null) {
      return
    }
  }

  override fun onResume() {
    super.onResume()
    resumed = true
    // Before the runtime is ready this call is skipped; notifyForegroundReady replays it if the
    // fragment is still resumed.
    if (runtimeReady) {
      bulletContainer?.onEnterForeground()
    }
  }

  override fun onPause() {
    super.onPause()
    resumed = false
    // Background is forwarded only once the runtime is ready, mirroring onResume.
    if (runtimeReady) {
      bulletContainer?.onEnterBackground()
    }
  }

  override fun onStop() {
    super.onStop()
  }

  override fun onDestroy() {
    super.onDestroy()
    // With no container, the load never started, so there is no page to notify and nothing to
    // release.
    if (bulletContainer == null) {
      return
    }
    // The page events go out first while the container can still deliver them, then the loader is
    // told, and only after that is the container released.
    notifyClosing()
    onClose()
    bulletContainer?.release()
  }

  override fun getUri(): Uri {
    // Falls back to Uri.EMPTY when there is no container view, no current URI, or resolveUri
    // yields null.
    return containerView?.getCurrentUri()?.let { resolveUri(it) } ?: Uri.EMPTY
  }

  override fun prepare() {
    finish(true)
  }

  /**
   * For a URI ending in ?page_name=home this returns "home"; it returns "" if the config, the URI
   * or the parameter is missing.
   */
  override fun getSourceName() = popupConfig?.uri?.getQueryParameter("page_name") ?: ""


  /**
   * Sends {"data":{"containerID":<session id>},"eventName":"onClosePanel"} as "notification", then
   * {"status":"destroy"} as "popupStatusChange".
   */
  private fun notifyClosing() {
    val event = JSONObject()
    val data = JSONObject()
    data.put("containerID", getContainerId())
    event.put("data", data)
    event.put("eventName", "onClosePanel")
    sendEvent("notification", event)

    val statusData = JSONObject()
    statusData.put("status", "destroy")
    sendEvent("popupStatusChange", statusData)
  }

  fun getSessionId(): String {
    return bulletContainer?.getSessionId() ?: ""
  }

  /**
   * No-op until onLoadStart has supplied the container.
   */
  fun sendEvent(name: String, params: JSONObject) {
    bulletContainer?.onEvent(BridgeEvent(name, params))
  }

  /**
   * Takes the c field of q built for key "bdx_tag"; unlike b and c, this returns null rather than
   * "" when there is no config.
   */
  override fun d(): String? {
    val bulletConfig = popupConfig
    if (bulletConfig == null) {
      b_2.a("popup config is not initialized", subModule = "XPopup")
      return null
    }
      return q(
        bulletConfig.bulletConfig.f_3.a,
        "bdx_tag",
        null
      ).c
  }

  /**
   * Same lookup for "channel", with a null result mapped to "".
   */
  override fun b(): String {
    val bulletConfig = popupConfig
    if (bulletConfig == null) {
      b_2.a("popup config is not initialized", subModule = "XPopup")
      return ""
    }
    return q(
      bulletConfig.bulletConfig.f_3.a,
      "channel",
      null
    ).c
      ?: ""
  }

  /**
   * Same lookup for "bundle", with a null result mapped to "".
   */
  override fun c(): String {
    val bulletConfig = popupConfig
    if (bulletConfig == null) {
      b_2.a("popup config is not initialized", subModule = "XPopup")
      return ""
    }
    return q(
      bulletConfig.bulletConfig.f_3.a,
      "bundle",
      null
    ).c
      ?: ""
  }

    /**
     * Only logs the popup URL from a() through eventLogger; no other work happens here.
     */
    override fun close() {
      com.bytedance.ies.bullet.base.utils.a.a_2.b("XPopup", "AbsPopupFragment close", mapOf("close popup url" to a().toString()), eventLogger)
    }

    /**
     * Equals the session id, so it is "" until a container has been assigned.
     */
    override fun getContainerId() = getSessionId()

    override fun a(): Uri = popupConfig?.uri ?: Uri.EMPTY

    override fun getLynxClient(): com.bytedance.ies.bullet.service.base.b.b_2? = lynxClient

    /**
     * Fixed id, also used in onOpen to look up the service instance.
     */
    override fun getBid(): String = "default_bid"

    override fun onBulletViewCreate() {}
    override fun onBulletViewRelease() {}

    override fun onLoadStart(uri: Uri, container: IBulletContainer?) {
      bulletContainer = container
    }

    override fun onLoadModelSuccess(uri: Uri, params: p?, schemaModelUnion: j) {
      val model = schemaModelUnion.b
      if (model is com.bytedance.ies.bullet.service.schema.b.a_2) {
        schemaModel = model
      }
    }

    /**
     * The loader is notified even without a config. The service call happens only when a config
     * exists, and as? skips it silently if the lookup returns null or another type.
     */
    override fun onOpen() {
      bulletLoader?.a(this)
      val config = popupConfig ?: return
      (com.bytedance.ies.bullet.service.base.e.a_2.a(
        getBid(),
        com.bytedance.ies.bullet.service.c.d::class.java
      ) as? com.bytedance.ies.bullet.service.c.d)?.a(
        config.bulletConfig,
        b(),
        c(),
        this
      )
    }

    /**
     * Falls back to the fragment's root view when no container view is set.
     */
    override fun onRuntimeReady(uri: Uri, params: p?) {
      postRuntimeReady(containerView ?: view)
    }

    /**
     * Posting defers the work to the view's message queue; with no view nothing runs and
     * runtimeReady stays false.
     */
    private fun postRuntimeReady(view: View?) {
      view?.post { notifyForegroundReady() }
    }

    /**
     * Runs on the view's thread. For example, onResume then onRuntimeReady: onResume skipped the
     * forward because runtimeReady was false, so it is sent here exactly once.
     */
    private fun notifyForegroundReady() {
      if (resumed) {
        bulletContainer?.onEnterForeground()
        com.bytedance.ies.bullet.base.utils.a.a_2.b(
          "XPopup", "AbsPopupFragment.onFeJsRuntimeReady: call onEnterForeground", mapOf(
            "popup url" to a().toString()
          ), eventLogger
        )
      }
      // Set after the resumed check, so later onResume/onPause calls forward directly.
      runtimeReady = true
    }

    override fun onLoadUriSuccess(uri: Uri, params: p?) {
      b_2.a("onLoadUriSuccess", subModule = "XPopup")
      loadFinished = true
      bulletLoader?.c(this)
    }

    override fun onFallback(uri: Uri, e: Throwable) {
    }

    override fun onKitViewCreate(uri: Uri, params: p?) {}

    override fun onKitViewDestroy(uri: Uri, params: p?, error: Throwable?) {}

    /**
     * The load counts as finished on failure too, and the loader receives the throwable.
     */
    override fun onLoadFail(uri: Uri, e: Throwable) {
      b_2.a("onLoadUriFailed $e", subModule = "XPopup")
      loadFinished = true
      bulletLoader?.a(this@TutorHybridFragment, e)
    }

    /**
     * Also called from onDestroy after the close events are sent.
     */
    override fun onClose() {
      bulletLoader?.b(this@TutorHybridFragment)
    }

    fun clearViewCache() {
      viewCache.clear()
    }

  /**
   * Drops cached view references when the view hierarchy is torn down, so they are not held beyond
   * it.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  /**
   * Wraps an event name and its JSON payload for bulletContainer.onEvent; getParams hands back the
   * JSONObject unchanged.
   */
  class BridgeEvent(private val name: String, private val params: JSONObject) :
      f {
    override fun getName(): String {
      return name
    }

    override fun getParams(): Any {
      return params
    }
  }

}
