/*
 * Base activity that sets up each page by calling overridable hooks in a fixed order inside
 * onCreate. It also forces the font scale to 1.0, slides pages in and out, and adapts views for
 * pads on creation and on configuration changes. Each page is registered with an optional FPS
 * monitor. Subclasses may supply a layout id and fill the init hooks, which run after any content
 * view is set.
 */
package com.bytedance.edu.tutor.framework.base.page

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.framework.base.transition.ActivityTransition
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsActivity
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.PadAdapter
import com.bytedance.edu.tutor.tools.StatusBarHelper
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.service.manager.lookup.getService

abstract class BaseActivity : BaseStatisticsActivity(), LifecycleOwner, PadAdapter {

  override fun isImmersive(): Boolean = false

  /**
   * Resolved on first use. In onCreate that happens after setContentView, so it sees the inflated
   * content.
   */
  private val rootView by lazy { findViewById<View>(android.R.id.content) }

  override var deviceOrientation: Int = Configuration.ORIENTATION_PORTRAIT

  private val activityTransition = ActivityTransition()

  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs before super.onCreate because the super call restores state from this bundle, so the
    // class loaders must already be in place.
    fixSavedStateClassLoader(this, savedInstanceState)
    super.onCreate(savedInstanceState)
    // Falls back to portrait when the pad adapter service is not registered.
    deviceOrientation = getService(IPadAdapterService::class)?.currentOrientation(this) ?: Configuration.ORIENTATION_PORTRAIT
    val id = getLayoutId()
    if (id != null) {
      setContentView(id)
    }
    // Hook order is initPage, initView, window styling, initData, onPageCreated, then pad
    // adaptation and FPS monitoring.
    initPage()
    initView()
    if (isSlideEnabled()) {
      applyRightSlideTransition(this)
    }
    window?.navigationBarColor = Color.WHITE
    StatusBarHelper.applyStatusBar(this)
    if (isImmersive()) {
      StatusBarHelper.applyImmersive(this)
    }
    initData()
    onPageCreated(savedInstanceState)
    adaptPadViews(rootView)
    // The scene is the page name plus "_FPS", so a page named "Home" gives "Home_FPS". Nothing is
    // monitored when the service is absent.
    ServiceManager2.getService(IPageFpsMonitor::class.java)?.monitorActivity(this, getPageName()+ "_FPS")
  }

  override fun getResources(): Resources {
    val res = super.getResources()
    try {
      // The reset only happens when the scale differs, so a system font scale of 1.3 is forced
      // back to 1.0 once and later calls skip the update. Any failure is swallowed, and the
      // resources are still returned.
      if (res.configuration.fontScale != 1.0f) {
        res.configuration.fontScale = 1.0f
        res.updateConfiguration(null, null)
      }
    } catch (e: Throwable) {
      //ignore
    }
    return res
  }

  override fun finish() {
    super.finish()
    // Called after super.finish so the left-slide exit animation replaces the default one.
    if (isSlideEnabled()) {
      applyLeftSlideTransition(this)
    }
  }

  private fun fixSavedStateClassLoader(context: Context?, bundle: Bundle?) {
    if (bundle == null) {
      return
    }
    // Only applies on API 28 and 29. Other versions, a null bundle or a null context leave the
    // bundle untouched.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P ||
        Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
    ) {
      if (context == null) {
        return
      }
      bundle.classLoader = context::class.java.classLoader
      // Nested bundles under the saved-state registry key get the same loader. Null entries and
      // values that are not bundles are skipped.
      bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.let { savedState ->
        savedState.keySet()?.forEach {
          val item: Any? = savedState.get(it)
          if (null == item) {
            return@forEach
          } else if (item is Bundle) {
            item.classLoader = context::class.java.classLoader
          }
        }
      }
    }
  }

  @SuppressLint("SupportAnnotationUsage")
  @LayoutRes
  protected open fun getLayoutId(): Int? = null

  protected open fun initPage() {}

  protected open fun initView() {}

  protected open fun initData() {}

  open fun isSlideEnabled(): Boolean = true

  /** Whether the page runs with the base page features; a full-screen player answers false. */
  open fun isBaseFeatureEnabled(): Boolean = true

  protected open fun onPageCreated(savedInstanceState: Bundle?) {}

  fun applyPendingTransition(enterAnim: Int, exitAnim: Int) {
    super.overridePendingTransition(enterAnim, exitAnim)
  }

  open fun applyRightSlideTransition(activity: Activity) {
    activityTransition.applyRightSlideTransition(activity)
  }

  open fun applyLeftSlideTransition(activity: Activity) {
    activityTransition.applyLeftSlideTransition(activity)
  }

  private val viewCache = mutableMapOf<Int, View?>()

  override fun findCachedView(@IdRes id: Int): View? {
    // Only found views are cached. A missing id returns null and is looked up again on the next
    // call.
    return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Reapplies the pad layout on each configuration change, using the same content root as at
    // creation.
    adaptPadConfiguration(rootView, newConfig)
  }
}
