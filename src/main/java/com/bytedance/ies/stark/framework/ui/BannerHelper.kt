/*
 * Fills a ViewPager with banner views taken from plugin modules and moves it to the next page
 * every three seconds on the main thread. bindBanners builds one page per module whose plugin
 * exists, is not marked closed and returns a banner view. It can add a close button that marks the
 * plugin closed and rebinds, and it sets an adapter that loops the pages. nextBanner reschedules
 * itself through the shared bannerHandler, and the attach listener restarts or stops that chain as
 * the pager enters or leaves the window. Show and close events are reported in the background by
 * reportBannerEvent.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brisabex.hippo.R
import com.bytedance.ies.stark.plugin.PluginModule
import com.bytedance.ies.stark.slardar.SlardarUtil
import com.bytedance.ies.stark.util.Task
import java.util.Locale

class BannerHelper {

    /**
     * One main-looper handler is shared by bindBanners, nextBanner and the attach listener; posted
     * runnables carry what 0, so removeMessages(0) drops the pending auto-advance.
     */
    val bannerHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun bindBanners(context: Context, bannerPager: ViewPager, modules: List<PluginModule>?) {
        // Cancels any auto-advance chain from an earlier bind before a new one can start.
        bannerHandler.removeMessages(0)

        bannerPager.apply {
            // Removing first keeps a single registration of the listener however often bindBanners
            // runs on the same pager.
            removeOnAttachStateChangeListener(attachStateChangeListener)
            addOnAttachStateChangeListener(attachStateChangeListener)
        }

        var bannerViews = ArrayList<View>()

        // A module with a null plugin is dropped too, because the elvis gives false.
        modules?.filter {
            it.plugin?.isBannerClosed?.not() ?: false
        }?.forEach PluginModuleLoop@{ module ->
            (module.banner?.bannerView() ?: return@PluginModuleLoop).also { bannerView ->
                reportBannerEvent(module, true)

                // Each banner view is wrapped in its own inflated root, which holds the host
                // container and the close button.
                val bannerRootView = LayoutInflater.from(context)
                        .inflate(R.layout.stark_layout_plugin_manager_banner, null)

                bannerRootView.findViewById<FrameLayout>(R.id.banner_plugin_host_container).addView(bannerView)
                // The close button is shown only when the banner has a close callback.
                module.banner?.closeCallback?.let { closeCallback ->
                    bannerRootView.findViewById<ImageView>(R.id.banner_plugin_close).apply {
                        isVisible = true
                    }
                    bannerRootView.findViewById<ImageView>(R.id.banner_plugin_close).setOnClickListener {
                        // The plugin is marked closed before the rebind so that the filter leaves
                        // this banner out, and the callback runs only after the pager is rebuilt.
                        reportBannerEvent(module, false)
                        module.plugin?.isBannerClosed = true
                        bindBanners(context, bannerPager, modules)
                        closeCallback.invoke()
                    }
                } ?: bannerRootView.findViewById<ImageView>(R.id.banner_plugin_close).apply { // hide close button if callback is null
                    isVisible = false
                }
                bannerViews.add(bannerRootView)
            }
        }

        // With no banners the pager is only hidden, and no adapter is set.
        if (bannerViews.isEmpty()) {
            bannerPager.isVisible = false
        } else {
            bannerPager.isVisible = true
            bannerPager.adapter = object : PagerAdapter() {
                // Fewer than three views use the real count, since with one or two views
                // neighbouring pages would need the same View. Three or more views report
                // Int.MAX_VALUE so paging looks endless, and positions are taken modulo the size:
                // with three views, position 7 gives view 1.
                override fun getCount(): Int = if (bannerViews.size < 3) bannerViews.size else Int.MAX_VALUE

                override fun isViewFromObject(view: View, any: Any): Boolean = view == any

                override fun instantiateItem(group: ViewGroup, i: Int): Any = bannerViews[i % bannerViews.size].also {
                    group.addView(it)
                }

                // Removes the same view that instantiateItem added for this position.
                override fun destroyItem(group: ViewGroup, i: Int, any: Any) = group.removeView(bannerViews[i % bannerViews.size])
            }

            // Auto-advance starts only when there are two or more banners.
            if (bannerViews.size > 1) {
                nextBanner(bannerPager)
            }
        }
    }

    fun nextBanner(bannerPager: ViewPager) {
        bannerHandler.postDelayed(object : Runnable {
            override fun run() {
                // A detached pager ends the chain without rescheduling; onViewAttachedToWindow
                // starts it again.
                if (!bannerPager.isAttachedToWindow) return

                val nextItem = bannerPager.currentItem + 1
                // When the next item reaches the count, as with two banners at item 1, the pager
                // wraps to 0; with the Int.MAX_VALUE count it just keeps advancing.
                if (bannerPager.adapter != null && nextItem ==  bannerPager.adapter!!.count) {
                    bannerPager.currentItem = 0
                } else {
                    bannerPager.currentItem = bannerPager.currentItem + 1
                }
                nextBanner(bannerPager)
            }
        }, 3000L)
    }

    private val attachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View?) {
            // Clearing before posting keeps a reattach from running two chains at once.
            bannerHandler.removeMessages(0)
            nextBanner(view as ViewPager)
        }

        override fun onViewDetachedFromWindow(view: View?) {
            bannerHandler.removeMessages(0)
        }
    }

    fun reportBannerEvent(module: PluginModule, isShow: Boolean) {
        // The event is built and posted on an IO task. The plugin class falls back to pluginName
        // when the plugin is null, and the type is web for WEB_VIEW modules and the lowercase enum
        // name otherwise.
        Task.executeIO {
            SlardarUtil.Builder("plugin_banner")
                .addCategory("pluginClass", (module.plugin?.javaClass?.name ?: module.pluginName))
                .addCategory("closeable", if (module.banner?.closeCallback == null) "false" else "true")
                .addCategory("eventType", if (isShow) "show" else "close")
                .addCategory("type", if (module.type == PluginModule.Type.WEB_VIEW) "web" else module.type.name.toLowerCase(Locale.ROOT))
                .build()
                .post()
        }
    }
}
