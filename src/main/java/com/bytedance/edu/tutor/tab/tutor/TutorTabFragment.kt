/*
 * Hosts the tutor tab. It binds the tab layout and shows either the query options or a login
 * button depending on account state. Camera, keyboard, history and settings taps are routed to
 * other screens, and these taps and the settings changes are reported through
 * viewModel.tutorHelper. A notice interceptor is registered in onPageCreated and removed in
 * onDestroy; it refreshes unconsumed history on live-tutor banner actions and intercepts them only
 * while isTabVisible, which onResume sets and onPause clears. Pad and phone layout tweaks are
 * posted to the root view on init and on each configuration change.
 */
package com.bytedance.edu.tutor.tab.tutor

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.TutorUnreadManager
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.live_tutor.LiveTutorHandler
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsConfig
import com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService
import com.bytedance.edu.tutor.tab.tutor.SettingsListener
import com.bytedance.edu.tutor.notice.ActionHandler
import com.bytedance.edu.tutor.notice.NoticeManager
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.LiveTutorConfig
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.settings.SpeedPair
import com.bytedance.edu.tutor.tab.tutor.databinding.TutorTabLayoutBinding
import com.bytedance.edu.tutor.tab.tutor.util.toTrackName
import com.bytedance.edu.tutor.tab.tutor.util.UnConsumeFetchMode
import com.bytedance.edu.tutor.tab.tutor.viewmodel.TutorTabViewModel
import com.bytedance.edu.tutor.tab.tutor.widget.ActionBarListener
import com.bytedance.edu.tutor.tab.tutor.widget.FullScreenKeyboardFragment
import com.bytedance.edu.tutor.tab.tutor.widget.QueryOptionCompat
import com.bytedance.edu.tutor.tab.tutor.widget.TutorActionBar
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setScale
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.setupContainer
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.edu.k12.hippo.model.kotlin.NoticeGroup
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.LiveTutorBanner
import kotlin.LazyThreadSafetyMode

class TutorTabFragment : ScreenBaseFragment() {

    companion object {
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime
     * and every access uses a safe call that does nothing once the view is gone.
     */
    private var binding: TutorTabLayoutBinding? = null

    /**
     * Scoped to the host activity, so query and history state outlive this fragment's view and are
     * shared with other fragments of the same activity.
     */
    val viewModel by activityViewModels<TutorTabViewModel>()

    /**
     * Read from settings on first use only; NONE skips synchronization, and the shown code reads
     * it only from initViews on the main thread.
     */
    private val liveTutorConfig: LiveTutorConfig by lazy(LazyThreadSafetyMode.NONE) {
        SettingsManager.obtain(LiveTutorConfigSettings::class.java).getLiveTutorConfig()
    }

    override fun getPageName(): String {
        // activityViewModels needs the host activity, so before the fragment is attached a fixed
        // page name is returned instead of touching viewModel.
        if (!isAdded) {
            return "ai_tutor"
        }
        return viewModel.sceneName
    }

    override fun getLayoutId(): Int {
        return R.layout.tutor_tab_layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binds whatever root the base class inflates; if that is null, binding stays null and all
        // later view work is skipped.
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            binding = TutorTabLayoutBinding.bind(this)
        }
    }

    override fun initViews() {
        super.initViews()
        // Deferred by a post, so the pad or phone adjustments run after the view is attached.
        updateLayoutForOrientation()
        binding?.fragmentContainer?.setupContainer()
        // 账号监听，登录态和年级等信息
        AccountServiceWrapper.monitorAccountChanged(
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            scene = listOf("scope_account_profile_grade"),
        ) { state ->
            ALog.i("TutorTabFragment", "onAccountChanged: ${state.accountInfo?.grade}")
            // Logged in: query options shown, login button hidden, entrances on. Logged out: query
            // options made invisible, login button shown and wired, entrances off.
            if (state.logged) {
                binding?.queryOptionView?.show()
                binding?.actionButton?.hide()
                binding?.actionBar?.updateEntranceVisibility(true)
            } else {
                binding?.queryOptionView?.makeInvisible()
                binding?.actionButton?.run {
                    // The button label appends the configured tab name, falling back to the
                    // literal default when the service is missing or returns null.
                    text = "登录解锁${getService<LiveTutorTabConfigService>()?.getTabName() ?: "AI老师"}"
                    show()
                    setClickListener {
                        viewModel.tutorHelper.reportButtonClick("log_in")
                        getService<AccountService>()?.gotoLogin(false, false)
                    }
                }
                binding?.actionBar?.updateEntranceVisibility(false)
                // launchWhenResumed holds the exposure report until this fragment is resumed, so a
                // logout seen while paused is reported only when the tab comes back.
                lifecycleScope.launchWhenResumed {
                    viewModel.tutorHelper.reportItemShow("log_in")
                }
            }
            // Runs in both branches, so fixed queries are refetched after every login-state or
            // grade change.
            viewModel.fetchFixedQuery()
            ALog.i("TutorTabFragment", "onAccountChanged: 是否登录${state.logged}, ${state.accountInfo?.grade}")
        }
        // Keyed on the account id scope; only a logged-in state triggers the INIT history fetch,
        // and a logout triggers nothing here.
        AccountServiceWrapper.monitorAccountChanged(viewLifecycleOwner.lifecycleScope, listOf("scope_account_id")) { state ->
            if (state.logged) {
                viewModel.fetchUnConsumeHistory(UnConsumeFetchMode.INIT)
            }
        }
        binding?.queryOptionView?.run {
            setCameraOnClick {
                SchemeRouter.openRoma(
                    PhotoSchemeModel(
                        enterType = EnterType.BrisaBex,
                        enterFrom = EnterFrom.BrisaBex,
                        enterMethod = EnterMethod.BrisaBex.value
                    )
                )
                viewModel.tutorHelper.reportButtonClick("take_photo")
            }
            // First access to liveTutorConfig, which triggers the lazy settings read.
            setLimitFreeVisible(liveTutorConfig.isShowLimitTimeFree)
            setKeyboardOnClick {
                showInputKeyboard()
                viewModel.tutorHelper.reportButtonClick("input_ques")
            }
        }
        binding?.actionBar?.run {
            setHistoryClickListener {
                // Opens history with the live tutor tab preselected, passing the current page name
                // as the entry source.
                SchemeRouter.openRomaFromFragment(
                    StudyHistorySchemeModel(
                        enterFrom = this@TutorTabFragment.getPageName(),
                        defaultSelectTab = StudyHistorySchemeModel.DefaultSelectTab.LIVE_TUTOR
                    ),
                    this@TutorTabFragment,
                    false
                )
                viewModel.tutorHelper.reportButtonClick("history_records")
            }
            // isGuide comes from the action bar and is used only in the exposure report inside
            // onSettingsShown.
            setSettingsClickListener { isGuide ->
                viewModel.tutorHelper.reportButtonClick("more")
                LiveTutorHandler.showSettingsDialog(
                    requireContext(),
                    object : SettingsListener {

                        override fun onMemorySwitchChanged(isOn: Boolean) {
                            LiveTutorHandler.updateMemorySwitch(isOn)
                            viewModel.tutorHelper.reportButtonClick(if (isOn) "tutor_memory_on" else "tutor_memory_off")
                        }

                        override fun onSettingsShown(config: LiveTutorSettingsConfig) {
                            viewModel.tutorHelper.reportItemShow("pop_expo") {
                                it.put("tutor_style", config.currentMode.toTrackName())
                                // -1 when the memory experiment is not hit; otherwise 1 if memory
                                // is open and 0 for any other state. Example: experiment hit with
                                // memory closed gives 0.
                                it.put("tutor_memory", if (LiveTutorHandler.hitMemoryExp())if (config.currentMemoryState == MemoryState.MemoryOpen)1 else 0 else -1)
                                it.put("is_guide", if (isGuide) 1 else 0)
                            }
                        }

                        // The callback is invoked at once with the same pair, accepting the chosen
                        // speed unchanged, before the tap is reported.
                        override fun onSpeedChanged(speed: SpeedPair, onSpeedChangedDone: (SpeedPair) -> Unit) {
                            onSpeedChangedDone(speed)
                            viewModel.tutorHelper.reportButtonClick("speed")
                        }

                        override fun onSubtitleSwitchChanged(value: Boolean) {
                            LiveTutorHandler.updateSubtitleSwitch(value)
                            viewModel.tutorHelper.reportButtonClick(if (value) "subtitle_on" else "subtitle_off")
                        }

                        override fun onInteractionModeChanged(newMode: InteractionMode) {
                            LiveTutorHandler.updateInteractionMode(newMode)
                            viewModel.tutorHelper.reportButtonClick(newMode.toTrackName())
                        }
                    },
                )
            }
        }
    }

    /**
     * 显示全屏键盘
     */
    fun showInputKeyboard() {
        // The launcher object shows the keyboard over the activity, not inside this fragment's
        // container.
        val keyboardFragment = FullScreenKeyboardFragment.Launcher
        val activity = this.requireActivity()
        // onSubmit hands the typed text to the view model to open the live tutor and reports it;
        // onLimitToast reports an exposure with no item name, carrying only the toast text.
        keyboardFragment.show(
            activity,
            onSubmit = { content ->
                viewModel.jumpToLiveTutorByNewText(content, requireContext())
                viewModel.tutorHelper.reportButtonClick("go_tutor") { json ->
                    json.put("user_input", content)
                }
            },
            onLimitToast = {
                viewModel.tutorHelper.reportItemShow(null) { json ->
                    json.put("toast_text", "最多500字")
                }
            },
            actionListener = object : ActionBarListener {
                override fun showPop() {
                    viewModel.tutorHelper.reportItemShow("voice_popup")
                }

                override fun noPermissionShow() {}

                override fun sendBtClick(question: String) {
                    viewModel.tutorHelper.reportButtonClick("voice_send") {
                        it.put("user_input", question)
                    }
                }

                // Closing by the icon and tapping outside both report the same cancel event.
                override fun closeIconClick() {
                    viewModel.tutorHelper.reportButtonClick("voice_cancel")
                }

                override fun gotToSettings() {}

                override fun cancelPermission() {}

                override fun showStartRecord() {}

                // A dismiss is reported as a voice input click.
                override fun dismiss() {
                    viewModel.tutorHelper.reportButtonClick("voice_input")
                }

                override fun onClickOutArea() {
                    viewModel.tutorHelper.reportButtonClick("voice_cancel")
                }

                override fun pauseRecordClick() {
                    viewModel.tutorHelper.reportButtonClick("voice_stop")
                }

                override fun resumeRecordClick() {
                    viewModel.tutorHelper.reportButtonClick("voice_continue")
                }
            }
        )
    }

    /**
     * Held in a field so that the same instance can be removed in onDestroy.
     */
    private val noticeListener = object : ActionHandler {
        override fun handle(actionType: ActionType, data: Any?): Boolean {
            // Other action types are not handled here and are left for other handlers.
            if (actionType != ActionType.TuringLiveTutorBanner) return false
            ALog.i("TutorTabFragment", "onIntercept: $actionType, data=$data, isTabVisible=$isTabVisible")
            val intercept = isTabVisible
            // Both branches run the same REFRESH fetch; the banner branch only adds a log of the
            // banner's id and status.
            if (data !is LiveTutorBanner) viewModel.fetchUnConsumeHistory(UnConsumeFetchMode.REFRESH, true)
            else {
                ALog.i(
                    "UnreadManager",
                    "[TutorTabFragment] LocalPush.onReceive: $actionType, intercept=$intercept, tutor_id=${data.tutorId}, status=${data.firstRoundStatus}"
                )
                viewModel.fetchUnConsumeHistory(UnConsumeFetchMode.REFRESH, true)
            }
            // isTabVisible is read before the refresh, so the banner is intercepted only while
            // this tab is resumed.
            return intercept;
        }
    }

    var isTabVisible = false

    override fun onPageCreated(savedInstanceState: Bundle?) {
        super.onPageCreated(savedInstanceState)
        NoticeManager.addInterceptor(noticeListener)
    }

    override fun onResume() {
        super.onResume()
        // A null unread value counts as 0; any count above 0 marks the tab ready and clears the
        // group's unread count.
        val dot = (TutorUnreadManager.instance.getGroupUnreadLiveData(NoticeGroup.TuringLiveTutor).value ?: 0) > 0
        if (dot) {
            TutorUnreadManager.instance.clearGroupUnread(NoticeGroup.TuringLiveTutor)
        }
        isTabVisible = true
        // Clears the tag to null when there is no dot, so a tag from a previous resume does not
        // linger.
        getPageInfo().extraParams["tag"] = if (dot) "已就绪" else null
        // Fixed queries are refetched on resume only when the view model reports none are valid.
        if (viewModel.hasValidQueries == false) {
            viewModel.fetchFixedQuery()
        }
        // Re-syncs entrance visibility with the current login state on every resume.
        binding?.actionBar?.updateEntranceVisibility(AccountServiceWrapper.isLogin())
    }

    override fun onPause() {
        super.onPause()
        isTabVisible = false
    }

    override fun initScreen() {

    }

    /**
     * Removed here rather than in onDestroyView, matching onPageCreated, so the interceptor
     * survives view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        NoticeManager.removeInterceptor(noticeListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared before binding is dropped, so later lookups cannot return views of
        // the destroyed hierarchy.
        clearViewCache()
        binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the button gradient and re-runs the pad or phone layout for the new
        // configuration.
        binding?.queryOptionView?.applyButtonGradient()
        updateLayoutForOrientation()
    }

    /**
     * Only the action bar is adapted on pads, by margin, using the QaPage adapter type.
     */
    override fun providePadAdapterViews(): List<PadViewConfig> {
        return listOf(
            PadViewConfig(
                viewId = R.id.actionBar,
                adapterType = PadAdapterType.QaPage(),
                adjustType = PadAdjustType.MARGIN
            )
        )
    }


    private fun updateLayoutForOrientation() {
        // Posting waits for the root's message queue; if the view is gone, binding is null and
        // nothing is posted.
        binding?.root?.post {
            applyTabLayout(this)
        }
    }

    private fun applyTabLayout(fragment: TutorTabFragment) {
        // Pad with the adapter active: the container is shifted up 20dp, and the query options get
        // a bottom margin of 0 and are scaled to 0.8 around their bottom edge. Any other case
        // restores 0 shift, a 27dp margin and scale 1.
        if (fragment.isPadAdapterActive && PadAdapter.isPad) {
            fragment.binding?.fragmentContainer?.translationY = (-20).dpToPxFloat()
            binding?.queryOptionView?.setMargins(bottom = 0)
            binding?.queryOptionView?.setScale(scale = 0.8f, pivotYFraction = 1f)
        } else {
            fragment.binding?.fragmentContainer?.translationY = 0.dpToPxFloat()
            binding?.queryOptionView?.setMargins(bottom = 27.dpToPx())
            binding?.queryOptionView?.setScale(scale = 1f)
        }
    }

    /**
     * A miss looks the id up in the current view and caches the result. If there is no view or no
     * match, it returns null and caches nothing, so a later call tries again.
     */
    override fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    /**
     * Called from onDestroyView so that cached views never outlive their hierarchy.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

}
