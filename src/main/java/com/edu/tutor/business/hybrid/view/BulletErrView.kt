/*
 * Supplies the Bullet container's error screen. It inflates layout a3x, sets view aq_ to the
 * status bar height, and drives a TutorBaseEmptyView in the NET_ERROR state. setupErrorView stores
 * the retry callback and makes the close button finish the host activity. showErrorView and
 * hideErrorView change visibility, write a log line and track an event tagged with the page URL
 * and name. Those come from whichever fragment or activity implements BulletUriProvider. Retry
 * clicks read onRetry only when they happen, so they do nothing until setupErrorView has supplied
 * one.
 */
package com.edu.tutor.business.hybrid.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.app.findFragment
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.getActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.service.base.IErrorView
import com.bytedance.ies.uikit.statusbar.StatusBarUtils
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.edu.tutor.middleware.hybrid.BulletUriProvider
import org.json.JSONObject

class BulletErrView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IErrorView {
    private val logTag = "BulletErrView"
    // Both retry lambdas read this field when clicked, so a later setupErrorView call also
    // replaces the action behind a listener registered earlier.
    private var onRetry: (() -> Unit)? = null
    private var closeButton: View? = null

    init {
        MethodCollector.i(8342)
        LayoutInflater.from(context).inflate(R.layout.a3x, this, true)
        // May be null if the layout has no hg view; its click listener is attached only in
        // setupErrorView.
        closeButton = findViewById(R.id.hg)

        val titleView = findViewById<View>(R.id.aq_)
        titleView?.let {
            val layoutParams = it.layoutParams as ViewGroup.LayoutParams
            // The status bar height is read from the context, so this header view fills exactly
            // the status bar strip.
            layoutParams.height = StatusBarUtils.getStatusBarHeight(context)
            it.layoutParams = layoutParams
        }
        MethodCollector.o(8342)
    }

    override fun showErrorView() {
        MethodCollector.i(8467)
        // If no BulletUriProvider is found, the event is still tracked with an empty JSON payload.
        TutorEventTracker.trackEvent("show_bullet_error_view", JSONObject().apply {
            findHybridContainer()?.let {
                put("current_page_url", it.getUri())
                put("page_name", it.getSourceName())
            }
        })
        Logger2.error(logTag, "show_bullet_error_view")
        show()
        (findViewCached<TutorBaseEmptyView>(R.id.none_status_view) as TutorBaseEmptyView).updateStatus(LoadResult.NET_ERROR) { onRetry?.invoke() }
        MethodCollector.o(8467)
    }

    override fun hideErrorView() {
        MethodCollector.i(8537)
        TutorEventTracker.trackEvent("hide_bullet_error_view", JSONObject().apply {
            findHybridContainer()?.let {
                put("current_page_url", it.getUri())
                put("page_name", it.getSourceName())
            }
        })
        Logger2.error(logTag, "hide_bullet_error_view")
        hide()
        MethodCollector.o(8537)
    }

    override fun setupErrorView(clickClose: (() -> Unit)?, onRetry: (() -> Unit)?): View {
        MethodCollector.i(8550)
        this.onRetry = onRetry
        (findViewCached<TutorBaseEmptyView>(R.id.none_status_view) as TutorBaseEmptyView).apply {
            setNeedDelayState(false)
            updateStatus(LoadResult.NET_ERROR) { this@BulletErrView.onRetry?.invoke() }
        }
        closeButton?.setClickListener {
            // If no activity is found for the clicked view's context, the click does nothing.
            val activity = ActivityFinder.findActivity(it.context)
            activity?.finish()
        }
        MethodCollector.o(8550)
        // Returns itself so the container can place this view.
        return this
    }

    // Checks the fragment before the activity, so a page hosted in a fragment reports its own URL.
    // Both return paths close the MethodCollector pair.
    private fun findHybridContainer(): BulletUriProvider? {
        MethodCollector.i(8612)
        val fragment = this.findFragment() as? BulletUriProvider
        if (fragment != null) {
            MethodCollector.o(8612)
            return fragment
        }
        val activity = this.getActivity() as? BulletUriProvider
        MethodCollector.o(8612)
        return activity
    }

    // Keyed by view id; only non-null lookups are stored.
    private val viewCache = mutableMapOf<Int, View?>()

    fun <T : View> findViewCached(id: Int): View? {
        MethodCollector.i(8657)
        // For example, the first call for none_status_view runs findViewById and stores the view;
        // later calls return the map entry. An id that is not found is searched again on every
        // call.
        val rstView = viewCache[id] ?: findViewById<T>(id).also {
            if (it != null) viewCache[id] = it
        }
        MethodCollector.o(8657)
        return rstView
    }
}
