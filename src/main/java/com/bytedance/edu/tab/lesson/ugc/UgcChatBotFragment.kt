/*
 * Hosts a chat with a lesson-creation bot inside a bottom-sheet dialog. It inflates a chat list
 * and a message input, registers both as components of the chat host it delegates to, and opens a
 * conversation through UgcViewModel. onCreate creates the view model and binds it as the host
 * context; the views and observers are then set up from it. LiveData observers drive the loading
 * overlay, the input hint, the option panel and the remaining-use counter. An account listener
 * resets and reopens the conversation after a login or account switch, and keeps input disabled
 * until a non-empty chat list arrives.
 */
package com.bytedance.edu.tab.lesson.ugc

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import appstate.ActivityTracker
import chathost.ChatHostContext
import chathost.DefaultChatHost
import chathost.IChatHost
import chathost.IChatInputComponent
import chathost.IChatListComponent
import chathost.bindChatHostContext
import chathost.observeChatViewModel
import chathost.registerComponent
import com.airbnb.lottie.LottieDrawable
import com.bytedance.edu.tab.lesson.R
import com.bytedance.edu.tab.lesson.databinding.LessonUgcDialogBinding
import com.bytedance.edu.tab.lesson.widget.DragDismissConstraintLayout
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.account.AccountRepository
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.widgets.LessonUgcUsageLimitDialogFragment
import com.bytedance.edu.tutor.im.common.stream.TypeWriterManager
import com.bytedance.edu.tutor.im.common.util.ChatUIState
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.common.util.InputPanelState
import com.bytedance.edu.tutor.im.common.util.InputPanelStatus
import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.InputFeatureMode
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.InputTracker
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.ss.android.agilelogger.ALog
import decorview.DecorViewHelper
import dimen.DimenUtils
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.conversation.kotlin.ConversationConf
import inputmode.InputModeSettings
import kotlinx.coroutines.launch
import org.json.JSONObject
import servicelocator.ServiceLocator

/**
 * The constructor entity supplies the starting remaining-use count and the entry source for
 * tracking. setRemainChance writes the count back into it, so later tracking params use the
 * refreshed value.
 */
class UgcChatBotFragment(
    private val lessonUgcBotEntity: LessonUgcBotEntity = LessonUgcBotEntity()
) : BaseBottomDialogFragment({
    /**
     * The base dialog handles soft input through a custom path, fills the content height, and
     * animates in over 360 ms and out over 500 ms.
     */
    setCustomHandleSoftInput(true)
    setContentFillHeight(true)
    setShowDuration(360L)
    setDismissDuration(500L)
}), IChatHost by DefaultChatHost() {
    companion object {
        private const val TAG = "UgcChatBotFragment"
    }

    // Non-null only between onCreateView and onDestroyView; every helper that touches views
    // returns early or skips its work when this is null.
    private var binding: LessonUgcDialogBinding? = null
    // Created in initView only when a view model exists, and dropped in onDestroyView together
    // with the binding.
    private var optionPanel: LessonUgcOptionPanel? = null
    // Assigned in onCreate; stays null before that, and every use is null-safe.
    var viewModel: UgcViewModel? = null
    // Invoked from onDismiss with the current conversation id, which may be null if no
    // conversation opened.
    private var dismissCallback: ((String?) -> Unit)? = null


    // Starts empty and is read once when the input config is built in initView; afterwards
    // updateHint and the first-new-message check change it and push it to the panel directly.
    private var hintText: String = ""

    // 账号状态相关
    private var loggedIn: Boolean? = null
    // Holds -1 until the first account callback; loggedIn being null is what marks that first
    // callback.
    private var accountId: Long = -1L
    // 是否刚完成登录或账号切换，保留禁用态直到聊天数据刷新
    private var pendingInteractionEnable: Boolean = false

    // The root starts fully transparent so fadeInView in onViewCreated can animate it in.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LessonUgcDialogBinding.inflate(inflater, container, false)
        binding?.let {
            it.root.alpha = 0f
        }
        // The binding was assigned on the line above, so the non-null assertion holds here.
        return binding?.root!!
    }

    // Fades the sheet in and seeds the view model with the entry count, where a null count becomes
    // 0. It then records enter_page with the same params that become the page track defaults.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ALog.i(TAG, "onViewCreated, remainNum=${lessonUgcBotEntity.remainNum}, enterFrom=${lessonUgcBotEntity.enterFrom}")
        fadeInView(view)
        viewModel?.updateRemainNum(lessonUgcBotEntity.remainNum ?: 0)

        val enterParams = buildTrackParams()
        providePageTrackConfig().updateParams(enterParams)
        EventTracker.onEvent(
            "enter_page",
            JSONObject(enterParams),
            activity = ActivityTracker.currentActivity()
        )
    }

    private fun fadeInView(view: View) {
        // Waits 80 ms, then fades from 0 to 1 over 160 ms; onDestroyView cancels it if the view
        // goes away first.
        view.animate().alpha(1f).setStartDelay(80L).setDuration(160L).start()
    }

    // Extra pairs are applied last, so they override the base keys. Example: remainNum -2 and
    // enterFrom "  " give page_name plus remain_free_uses 0, with no enter_from; adding
    // "message_id" to null stores that key with a null value.
    private fun buildTrackParams(vararg pairs: Pair<String, Any?>): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>(
            "page_name" to ChatScene.CustomCoursePage.getPageName(),
            "remain_free_uses" to (lessonUgcBotEntity.remainNum ?: 0).coerceAtLeast(0)
        )
        lessonUgcBotEntity.enterFrom?.takeIf { it.isNotBlank() }?.let { enterFrom ->
            params["enter_from"] = enterFrom
        }
        pairs.forEach { (key, value) -> params[key] = value }
        return params
    }

    // The view model is scoped to this fragment. The host-context binding lets chat components
    // reach it through provideViewModel.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ALog.i(TAG, "onCreate, savedInstanceState=${savedInstanceState != null}")
        viewModel = androidx.lifecycle.ViewModelProvider(this)[UgcViewModel::class.java]
        bindChatHostContext(this, object : ChatHostContext {
            override fun provideViewModel(): BaseIMViewModel? = viewModel
        })
    }

    override fun onResume() {
        super.onResume()
        // Applied in both onStart and onResume because the dialog window may not exist at the
        // earlier point; the helper logs and returns when it is null.
        applyStatusBarStyle("onResume")
        viewModel?.updateEnterTime(System.currentTimeMillis())
        ALog.i(TAG, "onResume, conversationId=${viewModel?.conversationId}")
        // Posted to the root view so the option panel refresh runs after the current main-thread
        // work rather than inside onResume.
        binding?.let { b ->
            b.root.post { optionPanel?.refresh() }
        }
    }

    override fun onStart() {
        super.onStart()
        applyStatusBarStyle("onStart")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ALog.i(TAG, "onConfigurationChanged, orientation=${newConfig.orientation}")
        optionPanel?.onConfigurationChanged()
    }

    // Stores the last message id in the page track params before invoking the dismiss callback and
    // the base dismissal.
    override fun onDismiss(dialog: DialogInterface) {
        ALog.i(TAG, "onDismiss, conversationId=${viewModel?.conversationId}, hasReceivedNewMessage=$hasReceivedNewMessage, lastChatMessageCount=$lastChatMessageCount")
        providePageTrackConfig().updateParams(buildTrackParams("message_id" to viewModel?.chatUIState?.value?.lastMsgID))
        dismissCallback?.invoke(viewModel?.conversationId)
        super.onDismiss(dialog)
    }

    override fun onPause() {
        ALog.i(TAG, "onPause, conversationId=${viewModel?.conversationId}")
        // The page is marked hidden and the tracking params are updated before the base pause; the
        // chat tracker is flushed only after it.
        viewModel?.onPageHidden()
        providePageTrackConfig().updateParams(buildTrackParams("message_id" to viewModel?.chatUIState?.value?.lastMsgID))
        super.onPause()
        viewModel?.chatTracker?.flush()
    }

    // Cancels the fade-in and drops view references before the base teardown so no helper touches
    // a destroyed view.
    override fun onDestroyView() {
        ALog.i(TAG, "onDestroyView")
        binding?.root?.animate()?.cancel()
        optionPanel = null
        binding = null
        super.onDestroyView()
    }

    private fun applyStatusBarStyle(reason: String) {
        val window = dialog?.window
        if (window == null) {
            ALog.i(TAG, "applyDialogStatusBarStyle skipped, window is null, reason=$reason")
            return
        }
        // Makes the status bar transparent and asks for dark status-bar icons, which suit a light
        // background.
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, DecorViewHelper.getDecorView(window))
            .isAppearanceLightStatusBars = true
        ALog.i(TAG, "applyDialogStatusBarStyle, reason=$reason, window=$window")
    }

    override fun fragmentLayoutId(): Int = R.layout.lesson_ugc_dialog

    // Returns without setup when the view is gone. The message panel gets the dialog window, host,
    // event dispatcher and registration before its input config, then switches to keyboard input
    // and binds. It throws if the panel is not the expected component type.
    override fun initView() {
        val binding = this.binding ?: return
        ALog.i(TAG, "initView")
        configureLottie(binding)
        binding.messagePanel.apply message@{
            setWindow(this@UgcChatBotFragment.dialog?.window)
            if (this !is IChatInputComponent) throw Exception("require IChatListComponent")
            setIChatHost(this@UgcChatBotFragment)
            setEventDispatcher(this@UgcChatBotFragment.eventDispatcher())
            registerComponent(this@UgcChatBotFragment, this)
            // The hint set here is whatever hintText holds at this moment, usually still empty;
            // later values reach the panel through setHint.
            changeInputConfig {
                ui {
                    container { backgroundColor(0) }
                    editInput { hint(hintText) }
                }
                feature {
                    bindTracker(object : InputTracker {
                        override fun onInputAreaClick(
                            buttonType: String,
                            option: PlaceholderOption?,
                            method: InputMethod?
                        ) {
                            // Each input-area click is tagged with the global input mode, "text"
                            // when text input is active and "audio" otherwise.
                            viewModel?.chatTracker?.trackInputAreaClick(buttonType) {
                                it.put("input_mode", if (InputModeSettings.isTextInputMode()) "text" else "audio")
                            }
                        }
                    })
                    monitorLogin { autoMonitorLogin(true, false) }
                    inputMode(InputFeatureMode.NORMAL)
                    editMode(EditFeatureMode.LONG_PRESS_ASR)
                }
            }
            changeInputMethod(InputMethod.KEYBOARD, false)
            bind()
        }

        // The chat list must implement IChatListComponent; it is wired to the same host and
        // dispatcher as the input panel and registered before binding.
        binding.chatListContent.apply component@{
            if (this !is IChatListComponent) throw Exception("require IChatListComponent")
            setIChatHost(this@UgcChatBotFragment)
            setEventDispatcher(this@UgcChatBotFragment.eventDispatcher())
            registerComponent(this@UgcChatBotFragment, this)
            initComponent { }
            bind()
        }

        // Initialize option panel controller
        viewModel?.let { vm ->
            ALog.i(TAG, "initView create optionPanelController")
            // The option panel shares the binding and view model. The panel-open hook lets it
            // prepare before the input panel opens.
            optionPanel = LessonUgcOptionPanel(binding, vm)
            binding.messagePanel.monitorPanelOpenBefore {
                onMonitorPanelOpenBefore()
            }
        }

        setupDragDismiss()
        // Shows the entry count right away, with null treated as 0; later changes come through
        // setRemainChance.
        updateRemainChanceText(lessonUgcBotEntity.remainNum ?: 0)
    }

    private fun configureLottie(binding: LessonUgcDialogBinding) {
        // The loading animation loops frames 10 to 58 forever, restarting each loop; the loading
        // helpers show and hide its overlay.
        binding.loadingAnimation.apply {
            setImageAssetsFolder("animation/refresh")
            setAnimation("animation/refresh/defaultHeader.json")
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
            setMinAndMaxFrame(10, 58)
        }
    }

    // Formats the count into the template, then colours and restyles the first place where its
    // digits appear. Example: count 3 styles the one character at the index of "3". If the digits
    // are not found, plain text is shown. Every call also reports the counter as shown.
    private fun updateRemainChanceText(remainNum: Int) {
        val binding = this.binding ?: return
        val count = remainNum.coerceAtLeast(0)
        val template = getString(R.string.lesson_ugc_download_remain_chance, count)
        val numberText = count.toString()
        val start = template.indexOf(numberText)
        val text = if (start >= 0) {
            SpannableString(template).apply {
                setSpan(
                    TextAppearanceSpan(requireContext(), R.style.lesson_ugc_download_remain_chance_number),
                    start,
                    start + numberText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.lesson_ugc_text1)),
                    start,
                    start + numberText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            template
        }
        binding.titleText.text = text
        reportRemainChanceShown()
    }

    private fun reportRemainChanceShown() {
        viewModel?.pageTracker?.reportItemShow(buildTrackParams("item_type" to "remain_free_uses_words"))
    }

    override fun initData(savedInstanceState: Bundle?) {
        ALog.i(TAG, "initData, savedInstanceState=${savedInstanceState != null}")
        // The page tracker is initialised before the conversation is requested, so the SUCCESS
        // branch can report page show through it.
        viewModel?.let { vm -> vm.initPageTracker(ChatScene.CustomCoursePage.getPageName()) }
        initUgcConversation()
    }

    // A missing app-info service or a non-numeric aid yields 0. The overlay is shown before the
    // request, and this runs on first load, on FAILED status and after an account change.
    fun initUgcConversation() {
        val aid = (ServiceLocator.getService(AppInfoService::class) as AppInfoService?)
            ?.getAid()
            ?.toLongOrNull() ?: 0L
        val bizScene = BizScenes.AiLessonUgcProduction
        ALog.i(TAG, "initUgcConversation, aid=$aid, bizScene=${bizScene.value}")
        showConversationLoading("initUgcConversation")
        viewModel?.openConversation(OpenConversationRequest(BizParams(aid, bizScene.value)))
    }

    // Only logs when the binding is gone, so a late call after the view is destroyed does nothing
    // visible.
    private fun showConversationLoading(reason: String) {
        ALog.i(TAG, "showConversationLoading, reason=$reason")
        binding?.run {
            overlayFrame.visibility = View.VISIBLE
            loadingAnimation.A()
        }
    }

    // Mirrors showConversationLoading; the overlay stays up until a SUCCESS or FINISH status
    // arrives.
    private fun hideConversationLoading(reason: String) {
        ALog.i(TAG, "hideConversationLoading, reason=$reason")
        binding?.run {
            loadingAnimation.e()
            overlayFrame.visibility = View.GONE
        }
    }

    // Set once per conversation when the chat list first grows past a non-zero count; it switches
    // the hint to the follow-up text.
    private var hasReceivedNewMessage = false
    // Chat list size from the last non-empty update, used to detect growth.
    private var lastChatMessageCount = 0

    // Clears the local new-message state and hint, resets the view model's conversation and clears
    // the option panel's current source. The hint already shown is not touched here; it changes on
    // the next config or new message.
    fun resetConversationUiState() {
        ALog.i(TAG, "resetConversationUiState")
        hasReceivedNewMessage = false
        lastChatMessageCount = 0
        hintText = ""
        viewModel?.resetConversation()
        optionPanel?.clearCurrentSource()
    }

    override fun initObservers() {
        ALog.i(TAG, "initObservers")
        // Every observer is bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again with a new view.
        viewModel?.let { vm -> observeChatViewModel(this, this, vm) }

        observeAccountChanged()

        viewModel?.conversationConf?.observe(viewLifecycleOwner) { conf ->
            updateHint(conf)
        }

        viewModel?.conversationStatus?.observe(viewLifecycleOwner) { status: ConversationStatus? ->
            onConversationStatusChanged(status)
        }

        viewModel?.chatUIState?.observe(viewLifecycleOwner) { chatUIState: ChatUIState ->
            onChatUIStateChanged(chatUIState)
        }

        viewModel?.typingState?.observe(viewLifecycleOwner) { typingState: TypeWriterManager.TypingState? ->
            onTypingStateChanged(typingState)
        }

        // Only the arrival of a value matters; the timestamp is logged and any emission clears the
        // option panel's source.
        viewModel?.lastEventTime?.observe(viewLifecycleOwner) { lastEventTime: Long? ->
            onHideOptionPanelSignal(lastEventTime)
        }

        viewModel?.inputPanelShowState?.observe(viewLifecycleOwner) { visible: Boolean? ->
            onInputPanelShowStateChanged(visible)
        }
    }

    // The first callback only records the state. Only guest to logged-in, or logged-in with a
    // different user id, triggers a reset. Example: logged-in user 7 switching to user 9 resets,
    // while logging out does nothing.
    private fun observeAccountChanged() {
        AccountRepository.observeAccountChange(viewLifecycleOwner, listOf("scope_account_id")) {
            val lastLoggedIn = loggedIn
            val lastAccountId = accountId
            val loggedInNow = it.isLoggedIn()
            val accountIdNow = if (loggedInNow) {
                // A logged-in account without a user id counts as id 0.
                it.loggedAccount()?.userId() ?: 0L
            } else {
                it.guestAccount().guestId()
            }
            loggedIn = loggedInNow
            accountId = accountIdNow

            if (lastLoggedIn == null) {
                ALog.i(TAG, "account state initialized, logged=$loggedInNow, id=$accountIdNow")
                return@observeAccountChange
            }

            val loggedInChanged = !lastLoggedIn && loggedInNow
            val switchedLoggedAccount = lastLoggedIn &&
                    loggedInNow &&
                    lastAccountId != accountIdNow
            if (loggedInChanged || switchedLoggedAccount) {
                ALog.i(
                    TAG,
                    "account changed, loggedIn=$loggedInChanged, " +
                            "switchedLoggedAccount=$switchedLoggedAccount, " +
                            "lastLogged=$lastLoggedIn, currentLogged=$loggedInNow"
                )
                // Reset comes first so stale state is cleared. Interaction stays disabled until
                // onChatUIStateChanged sees a non-empty list; then the conversation is reopened
                // and the count re-fetched.
                resetConversationUiState()
                pendingInteractionEnable = true
                setInteractionEnabled(false)
                initUgcConversation()
                refreshRemainingChanceAfterLogin()
            }

        }
    }

    fun refreshRemainingChanceAfterLogin() {
        // Runs in the view lifecycle scope, so leaving the view cancels the fetch before it can
        // touch the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = UgcCourseRepository.fetchRemainingChance()) {
                is CustomizeCreateResult.Open -> {
                    // Clamps the Long into Int range: 5,000,000,000 becomes Int.MAX_VALUE and -1
                    // becomes 0.
                    val remainingChance = result.remainingChance
                        .coerceIn(0L, Int.MAX_VALUE.toLong())
                        .toInt()
                    ALog.i(TAG, "refreshRemainingChanceAfterLogin open, remainingChance=$remainingChance")
                    setRemainChance(remainingChance)
                }
                // Both limit results zero the counter and show the limit dialog; a network error
                // keeps the current count.
                CustomizeCreateResult.Exhausted,
                CustomizeCreateResult.Limited -> {
                    ALog.i(TAG, "refreshRemainingChanceAfterLogin usage limit, result=$result")
                    setRemainChance(0)
                    showUsageLimitDialog()
                }
                CustomizeCreateResult.NetworkError -> {
                    ALog.i(TAG, "refreshRemainingChanceAfterLogin network error")
                }
            }
        }
    }

    fun setRemainChance(remainChance: Int) {
        // Negative input is stored as 0 in the entity, the view model and the title text alike.
        val normalizedRemainChance = remainChance.coerceAtLeast(0)
        lessonUgcBotEntity.remainNum = normalizedRemainChance
        viewModel?.updateRemainNum(normalizedRemainChance)
        updateRemainChanceText(normalizedRemainChance)
    }

    fun showUsageLimitDialog() {
        // Skips the dialog when the activity is gone, finishing or destroyed. Closing the dialog
        // also dismisses this sheet, allowing state loss.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        LessonUgcUsageLimitDialogFragment.show(
            activity.supportFragmentManager,
            supportActivity = activity,
            title = "今日使用次数已用完",
            content = "明日可免费生成",
            onDismiss = ::dismissAllowingStateLossHelper
        )
    }

    /**
     * 切换聊天交互可用状态，禁用时拦截触摸事件并禁用消息面板输入
     */
    fun setInteractionEnabled(enabled: Boolean) {
        ALog.i(TAG, "setInteractionEnabled, enabled=$enabled")
        binding?.run {
            // When disabled, a listener that returns true consumes every touch on the chat list;
            // enabling removes it.
            chatListContent.setOnTouchListener(if (enabled) null else View.OnTouchListener(::consumeTouch))
        }
        // postValue lets this run off the main thread; the input panel state switches between
        // NORMAL and FORBID.
        viewModel?.inputPanelStatus?.postValue(InputPanelState(if (enabled) InputPanelStatus.NORMAL else InputPanelStatus.FORBID))
    }

    private fun dismissAllowingStateLossHelper() {
        dismissAllowingStateLoss()
    }

    private fun updateHint(conf: ConversationConf) {
        // After the first new message, a fixed follow-up hint wins over any config tip. Otherwise
        // the config's dialog tip is used, falling back to the default string resource.
        hintText = if (hasReceivedNewMessage) {
            "补充其他想法"
        } else {
            conf.dialog?.tip ?: getString(R.string.default_chat_hint)
        }
        ALog.i(TAG, "conversationConfig changed, hasReceivedNewMessage=$hasReceivedNewMessage, hintLength=${hintText.length}")
        binding?.messagePanel?.setHint(hintText)
    }

    private fun onConversationStatusChanged(status: ConversationStatus?) {
        ALog.i(TAG, "conversationStatus changed, status=$status, conversationId=${viewModel?.conversationId}")
        // LOADING and FAILED keep the overlay; FAILED calls initUgcConversation again at once.
        // SUCCESS hides it, reports page show and adds the conversation id to the track params.
        // Null and other states change nothing.
        when (status) {
            ConversationStatus.LOADING -> showConversationLoading("conversation loading")
            ConversationStatus.FAILED -> {
                ALog.i(TAG, "conversationStatus failed, retry initUgcConversation")
                showConversationLoading("conversation failed retry")
                initUgcConversation()
            }
            ConversationStatus.SUCCESS -> {
                hideConversationLoading("conversation success")
                viewModel?.pageTracker?.reportPageShow(buildTrackParams())
                providePageTrackConfig().updateParams(buildTrackParams("conversation_id" to viewModel?.conversationId))
            }
            ConversationStatus.FINISH -> {
                hideConversationLoading("conversation finish")
            }
            else -> Unit
        }
    }

    private fun onChatUIStateChanged(chatUIState: ChatUIState) {
        // An empty list returns before anything else, so a pending re-enable waits for the first
        // non-empty refresh.
        if (chatUIState.chatEntityList.isEmpty()) {
            ALog.i(TAG, "chatUIState changed, empty chat list, conversationId=${viewModel?.conversationId}")
            return
        }
        if (pendingInteractionEnable) {
            ALog.i(TAG, "chatUIState refreshed after login, enable interaction")
            pendingInteractionEnable = false
            setInteractionEnabled(true)
        }
        val currentChatCount = chatUIState.chatEntityList.size
        ALog.i(TAG, "chatUIState changed, lastCount=$lastChatMessageCount, currentCount=$currentChatCount, hasReceivedNewMessage=$hasReceivedNewMessage")
        // Requires a previous count above 0, so the first load does not count as a new message.
        // Example: going from 2 to 3 items switches the hint, while going from 0 to 2 does not.
        if (!hasReceivedNewMessage && lastChatMessageCount > 0 && currentChatCount > lastChatMessageCount) {
            hasReceivedNewMessage = true
            hintText = "补充其他想法"
            ALog.i(TAG, "first new message received, update hint")
            binding?.run { messagePanel.setHint(hintText) }
        }
        // The count is updated on every non-empty refresh, even after the flag is set, and the
        // option panel then syncs with the full list.
        lastChatMessageCount = currentChatCount
        optionPanel?.syncWithChatItems(chatUIState.chatEntityList)
    }

    private fun onTypingStateChanged(typingState: TypeWriterManager.TypingState?) {
        ALog.i(TAG, "typingState changed, state=$typingState")
        // On End, the latest list from the view model is read after a post, so the resync sees the
        // final state rather than the list at the time of the signal.
        if (typingState == TypeWriterManager.TypingState.End) {
            binding?.root?.post {
                val currentList = viewModel?.chatUIState?.value?.chatEntityList
                if (currentList != null) {
                    ALog.i(TAG, "typing ended, resync option panel, chatCount=${currentList.size}")
                    optionPanel?.syncWithChatItems(currentList)
                }
            }
        }
    }

    private fun onHideOptionPanelSignal(lastEventTime: Long?) {
        ALog.i(TAG, "hideOptionPanelSignal received, timestamp=$lastEventTime")
        optionPanel?.clearCurrentSource()
    }

    private fun onInputPanelShowStateChanged(visible: Boolean?) {
        ALog.i(TAG, "inputPanelShowState changed, visible=$visible")
        // A null visibility is treated as hidden.
        optionPanel?.setInputPanelVisible(visible == true)
    }

    private fun onMonitorPanelOpenBefore() {
        optionPanel?.prepareForInputPanelOpening()
    }

    // The drag follows only downward motion from the touch start. Example: a start at rawY 500 and
    // a move to 700 give 200 px, while a move to 400 gives 0. On release the sheet dismisses at
    // 120 dp or more, or else springs back over 180 ms.
    private fun setupDragDismiss() {
        val binding = this.binding ?: return
        val dragLayout = binding.clContent
        val touchSlop = ViewConfiguration.get(dragLayout.context).scaledTouchSlop
        val dismissOffset = DimenUtils.dpToPx(120)
        var startRawY = 0f
        var startTranslationY = 0f

        dragLayout.enableDragDismiss(object : DragDismissConstraintLayout.DragListener {
            override fun onDragStart(rawY: Float) {
                startRawY = rawY
                startTranslationY = dragLayout.translationY
            }

            override fun onDragMove(rawY: Float) {
                val offset = (rawY - startRawY).coerceAtLeast(0f)
                dragLayout.translationY = startTranslationY + offset
            }

            override fun onDragEnd() {
                if (dragLayout.translationY >= dismissOffset) {
                    dismiss()
                } else {
                    dragLayout.animate()
                        .translationY(0f)
                        .setDuration(180L)
                        .start()
                }
            }
        }, touchSlop) { rawX, rawY ->
            isDragAllowed(binding, rawX, rawY)
        }
    }

    // The checks run in priority order. The bottom panel never drags and the handle always does.
    // The chat list drags only when its scrollable view cannot scroll further up or has none. The
    // rest of the content drags, and touches outside it do not.
    private fun isDragAllowed(binding: LessonUgcDialogBinding, rawX: Float, rawY: Float): Boolean {
        return when {
            isTouchInside(binding.clBottomPanel, rawX, rawY) -> false
            isTouchInside(binding.flDragHandleArea, rawX, rawY) -> true
            isTouchInside(binding.chatListContent, rawX, rawY) -> {
                binding.chatListContent.scrollableInfo.scrollableView()?.canScrollVertically(-1) != true
            }
            isTouchInside(binding.clContent, rawX, rawY) -> true
            else -> false
        }
    }

    // Converts raw screen coordinates into the view's frame; the edges count as inside.
    private fun isTouchInside(view: View, rawX: Float, rawY: Float): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val localX = rawX - location[0]
        val localY = rawY - location[1]
        return localX >= 0 && localX <= view.width &&
            localY >= 0 && localY <= view.height
    }

    // Always returns true, so the chat list consumes the touch while interaction is disabled.
    private fun consumeTouch(v: View, event: MotionEvent): Boolean = true
}
