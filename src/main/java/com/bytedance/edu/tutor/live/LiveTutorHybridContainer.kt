package com.bytedance.edu.tutor.live

import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel.RefreshStatus
import com.bytedance.edu.tutor.live.fragment.LiveTutorBaseFragment
import com.bytedance.edu.tutor.live.notification.RTCServiceManager
import com.bytedance.edu.tutor.live.view.LiveTutorFragmentContainer
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorHost
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.ies.bullet.ui.common.BulletContainerView
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.business.hybrid.container.BaseHybridContainer
import com.edu.tutor.business.hybrid.container.getIntentQueryParam

/**
 * The hybrid container that hosts the live tutor page; LiveTutorImp counts the live tutor as top
 * only when the top TutorHybridActivity holds one of these. It is the page the view model drives:
 * the agents' fragments go into the agent container, which also takes the page's web view, other
 * fragments go over it, and a tip bar with one action shows at the bottom. While the page is open its
 * foreground service is bound.
 */
class LiveTutorHybridContainer(context: TutorHybridActivity) : BaseHybridContainer(context), LiveTutorHost {
    val viewModel: LiveTutorViewModel by lazy { LiveTutorViewModel(context).also { it.view = this } }

    private val agentContainer = FrameLayout(context).apply { id = R.id.inner_float_agent_container }
    private val fragmentContainer = LiveTutorFragmentContainer(context).apply { id = R.id.live_tutor_fragment_container }
    private val root = FrameLayout(context).apply {
        addView(agentContainer, FrameLayout.LayoutParams(MATCH, MATCH))
        addView(fragmentContainer, FrameLayout.LayoutParams(MATCH, MATCH))
    }
    private var tipView: View? = null
    private var loadStart = 0L

    /** The fragment shown over the page, if any. */
    override var fragment: LiveTutorBaseFragment? = null

    override val tracker: TrackParams?
        get() = activity.getPageInfo()

    override fun isFullscreenMode() = true

    override fun getBulletContainerView(): BulletContainerView = viewModel.liveAgent.bulletContainer

    override fun getRootContainer(): ViewGroup = root

    override fun initialize() {
        super.initialize()
        viewModel.initWithContainer(this)
        // The call goes on with the page in the background, under the foreground service's notification.
        RTCServiceManager.bindForegroundService(activity)
    }

    override fun onUriLoadStart(uri: Uri, container: View?) {
        loadStart = SystemClock.elapsedRealtime()
    }

    override fun onUriLoadFinish(uri: Uri, container: View?) {
        viewModel.onWebviewLoadResult(true, SystemClock.elapsedRealtime() - loadStart)
    }

    override fun onUriLoadError(uri: Uri, container: View?, e: Throwable?) {
        viewModel.onWebviewLoadResult(false, SystemClock.elapsedRealtime() - loadStart, e)
    }

    override fun onUriException(uri: Uri, e: Throwable) {
        viewModel.onWebviewLoadResult(false, SystemClock.elapsedRealtime() - loadStart, e)
    }

    override fun handleBackPress(): Boolean {
        if (super.handleBackPress()) return true
        viewModel.resumeAgent()
        return true
    }

    override fun onDestroy() {
        RTCServiceManager.unbindForegroundService()
        viewModel.destroy()
        super.onDestroy()
    }

    override fun createView(sceneId: String, bizType: String, create: (View) -> Unit): View {
        val tip = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(TextView(activity).apply { text = sceneId })
            addView(TextView(activity).apply {
                text = bizType
                setOnClickListener { create(it) }
            })
        }
        mainHandler.post {
            removeTip()
            tipView = tip
            root.addView(tip, FrameLayout.LayoutParams(MATCH, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        return tip
    }

    override fun refresh() {
        release()
    }

    /**
     * Takes away the tip bar and the fragment shown over the page (a closed keyboard, subtitle list or popup). A fragment
     * whose adding is still pending is the one just opened, and stays.
     */
    override fun release() {
        removeTip()
        fragment?.takeIf { it.isAdded }?.let {
            activity.supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            fragment = null
        }
    }

    private fun removeTip() {
        tipView?.let { mainHandler.post { root.removeView(it) } }
        tipView = null
    }

    override fun restoreState(bundle: Bundle?) {
        bundle?.let { activity.intent.putExtras(it) }
    }

    override fun setPaused(paused: Boolean) {
        if (paused) activity.onPageHidden() else activity.onPageShown()
    }

    override fun isRunning() = viewModel.viewState.state.getRefreshStatus().value == RefreshStatus.SUCCESS

    override fun resolveText(rawText: String) = getIntentQueryParam(rawText) ?: ""

    override fun attachFragment(fragment: LiveTutorBaseFragment) {
        this.fragment = fragment
        activity.supportFragmentManager.beginTransaction()
            .replace(fragmentContainer.id, fragment, fragment.getFragmentTag())
            .commitAllowingStateLoss()
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
