/*
 * Shows a writing-guidance chat inside a bottom-sheet dialog. It plugs a message input panel and a
 * message list, as chat components, into a ChatComponentHost. It opens a conversation through
 * WritingChatViewModel and turns the view model's conversation status and settings into loading,
 * error and voice-button states on screen. The viewModel is assigned in onCreate and handed to
 * components through a proxy, and every later use goes through a null-safe call. Voice state is
 * kept in three places, the voiceEnabled field, the view model and ChatSp, and enableVoice and
 * disableVoice update all three together with the title-bar icon.
 */
package com.bytedance.edu.tutor.im.business.writing

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.im.common.component.CardListComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponentHost
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ChatHostProxy
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.component.InputComponent
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.im.common.component.attachProxy
import com.bytedance.edu.tutor.im.common.component.bindAll
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.InputTracker
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.edu.tutor.im.tools.ChatInputMethodPrefs
import com.bytedance.ies.uikit.statusbar.StatusBarUtils
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes

/**
 * entity is optional: when it is null, the page name, the biz params and the conversation id all
 * fall back to defaults (WritingChat page, WritingGuidance scene with appId, id 0).
 */
class WritingChatBotFragment(val entity: WritingChatBotEntity? = null) :
    BaseBottomDialogFragment({ customHandleSoftInput = true }), ChatHost {

    // Backs every ChatHost member at the end of the class, so components, eventDispatcher,
    // chatHostProxy and componentMap all read from this single host.
    private val componentManager = ChatComponentHost()

    private val logTag = "StoryChatFragment"
    var viewModel: WritingChatViewModel? = null
    // Set through setDismissCallback and invoked once per onDismiss with the view model's
    // conversation id, which may be null if no conversation was opened.
    private var dismissCallback: ((conversationId: String?) -> Unit)? = null
    // Filled in init from the aid string of AppInfoService; a missing service or a non-numeric aid
    // yields 0. It is only used as bizAppId when the entity carries no bizParams.
    var appId: Long
    // Decides which way the title-bar voice button toggles; it starts true, but the
    // conversationConf observer overwrites it from ChatSp when autoplay is allowed.
    var voiceEnabled = true

    // Used for the deferred focus task in onViewCreated; onDismiss clears its queue so a pending
    // task does not run against a closing dialog.
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutResId() = R.layout.writing_bot_fragment_main

    init {
        val appId = getService<AppInfoService>()?.getAid()
        this.appId = appId?.toLongOrNull() ?: 0
    }

    // Can run before the view exists: the icon update is then skipped through view?, but the view
    // model flag and the persisted ChatSp preference are still set.
    fun enableVoice() {
        voiceEnabled = true
        viewModel?.setSpeechEnabled(true)
        view?.findViewById<ImageView>(R.id.chat_title_bar_robot_voice_play_button)
            ?.setImageDrawable(ScreenUtils.getDrawable(context, R.drawable.writing_bot_icon_sound_open))
        ChatSp.setAutoSpeechEnabled(true)
    }

    // Unlike enableVoice, this first stops any playing speech and drops the queued auto-speech
    // before turning speech off, so nothing already queued keeps playing.
    fun disableVoice() {
        voiceEnabled = false
        viewModel?.stopVoiceAndClearAutoSpeechQueue()
        viewModel?.setSpeechEnabled(false)
        view?.findViewById<ImageView>(R.id.chat_title_bar_robot_voice_play_button)
            ?.setImageDrawable(ScreenUtils.getDrawable(context, R.drawable.writing_bot_icon_sound_close))
        ChatSp.setAutoSpeechEnabled(false)
    }

    // Uses requireView, so it must only be called while the fragment's view exists, as it is from
    // the conversationConf observer.
    fun showVoicePlay() {
        requireView().findViewById<ImageView>(R.id.chat_title_bar_robot_voice_play_button).show()
    }

    fun hideVoicePlay() {
        requireView().findViewById<ImageView>(R.id.chat_title_bar_robot_voice_play_button).hide()
    }

    // Makes qa_main_bg fill the screen minus the status bar and the navigation bar, e.g. a screen
    // of 2400 px with an 80 px status bar and a 120 px navigation bar gives 2200 px. The height is
    // set after the next layout pass because the navigation bar height is read from the dialog
    // window. The chat body and the empty view are made full size right away, with the empty view
    // pushed 52dp down.
    private fun adjustLayoutParams(view: View) {
        context?.let {
            val screenHeight: Int = ScreenUtils.getScreenHeight(it)

            // The observer is captured here because a ViewTreeObserver can stop being alive; when
            // that happens, the listener is removed through the view's current observer instead.
            val observer = view.viewTreeObserver
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(dialog?.window)
                    val layoutParams = (requireView().findViewById<FrameLayout>(R.id.qa_main_bg).layoutParams as FrameLayout.LayoutParams).apply {
                        gravity = Gravity.BOTTOM
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = screenHeight - StatusBarUtils.getStatusBarHeight(it) - navigationBarHeight
                    }

                    requireView().findViewById<FrameLayout>(R.id.qa_main_bg).layoutParams = layoutParams
                    // Removing the listener makes it one-shot, so later layouts do not keep
                    // resetting the layout params.
                    if (observer.isAlive) {
                        observer.removeOnGlobalLayoutListener(this)
                    } else {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })

            // 其它适配
            val globalLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.RIGHT
            }
            requireView().findViewById<RelativeLayout>(R.id.main_chat_dialog).layoutParams = globalLayoutParams

            val loadingLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.RIGHT
            }
            requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).layoutParams = loadingLayoutParams
            requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).setMargins(top = 52.dpToPx())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustLayoutParams(view)
        getPageTracker().addParams(emptyMap())
        // Deferred to a later main-loop turn so that the message panel is set up before its hint
        // is applied and the keyboard is popped.
        mainHandler.post {
            if (entity?.isInputFocus == true) {
                entity?.hintText?.let {
                    this.view?.findViewById<WritingBotMessagePanelContainer>(R.id.message_panel_content)?.setHint(it)
                }
                this.view?.findViewById<WritingBotMessagePanelContainer>(R.id.message_panel_content)?.autoPopKeyboard()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment; the proxy passed to attachProxy reads the
        // field on each call, so components always see the current instance.
        viewModel = ViewModelProvider(this)[WritingChatViewModel::class.java]
        this.attachProxy(object : ChatHostProxy {
            override fun getViewModel(): BaseIMViewModel? {
                return  this@WritingChatBotFragment.viewModel
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Stamped on every resume, including returns from the background.
        viewModel?.lastUpdateTime = System.currentTimeMillis()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Pending focus tasks are dropped before the tracker and the callback run. The second
        // removal after the callback also drops anything the callback may have posted to this
        // handler.
        mainHandler.removeCallbacksAndMessages(null)
        getPageTracker().addParams(
            mapOf(
                "message_id" to viewModel?.chatUIState?.value?.getLastMsgID()
            )
        )
        dismissCallback?.invoke(viewModel?.conversationId)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDismiss(dialog)
    }

    override fun onPause() {
        // Speech is stopped on pause so audio does not keep playing while the dialog is not in the
        // foreground.
        viewModel?.stopVoiceAndClearAutoSpeechQueue()
        getPageTracker().addParams(
            mapOf(
                "message_id" to viewModel?.chatUIState?.value?.getLastMsgID()
            )
        )
        super.onPause()
        // Sent statuses are cleared only after super.onPause has returned.
        viewModel?.chatTracker?.clearSentStatuses()
    }

    override fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.close_btn).setClickListener {
            this@WritingChatBotFragment.dismiss()
        }
        // Tapping the dimmed background closes the dialog; the empty listener on main_chat_dialog
        // consumes taps on the body so they do not close it.
        requireView().findViewById<FrameLayout>(R.id.qa_main_bg).setClickListener {
            this@WritingChatBotFragment.dismiss()
        }
        requireView().findViewById<RelativeLayout>(R.id.main_chat_dialog).setClickListener {
            // 拦截点击事件
        }

        // The title button appears only when the entity has a title. Tapping it shows the title in
        // a half-screen dialog. The button icon switches to the hint drawable while that dialog is
        // open and back to the arrow drawable when it is dismissed.
        entity?.title?.let { title ->
            (requireView().findViewById<TutorButton>(R.id.writing_title))?.let { button ->
                button.setCustomTextAppearance(R.style.BotInfoWidgetButton)
                button.visibility = View.VISIBLE
                button.setClickListener {
                    button.setDrawable(null, AppCompatResources.getDrawable(AppContext.context, R.drawable.icon_writing_bot_title_hint))
                    BaseBottomDialog(button.context) {
                        enablePadAdapter = true
                    }.apply {
                        setContentView(R.layout.widget_dialog_confirm)
                        findViewById<View>(R.id.custom_drawer_close_View)?.setClickListener {
                            dismiss()
                        }
                        findViewById<TextView>(R.id.dialog_content)?.setText(title)
                        setOnDismissListener {
                            (this@WritingChatBotFragment.view?.findViewById<TutorButton>(R.id.writing_title))?.setDrawable(
                                null,
                                AppCompatResources.getDrawable(AppContext.context, R.drawable.icon_writing_bot_title_hint_arrow)
                            )
                        }
                        show()
                    }
                    // Tags the tracking callback with the title-check button, the writing record
                    // id (null if the biz params have none) and the sub-page name.
                    viewModel?.getConversationCallback()?.setCustomParams(hashMapOf("button_type" to "check_title", "writing_record_id" to viewModel?.bizParams?.writingGuidanceParams?.writingRecordId, "sub_page_name" to "write_inspiration_dialogue"))
                }
            }
        }
        //输入框
        val chatComponent = requireView().findViewById<WritingBotMessagePanelContainer>(R.id.message_panel_content)
        // The panel receives the dialog window; the constructor sets customHandleSoftInput on the
        // base dialog.
        chatComponent.window = dialog?.window
        val inputComponent: ChatComponent = chatComponent
        // Fails fast with an exception if the panel does not implement InputComponent, since
        // everything below relies on that interface.
        if (inputComponent !is InputComponent) {
            throw Exception("require IChatListComponent")
        }
        // The host and the dispatcher are attached and the component is registered before the
        // input is configured and onInitialize runs. The message list below follows the same
        // order.
        inputComponent.setIChatHost(this)
        inputComponent.setEventDispatcher(eventDispatcher)
        addComponent(inputComponent)
        // Sets the default hint, a click tracker, no automatic login monitoring, and speech
        // recognition triggered by a long press.
        inputComponent.changeInputConfig {
            ui {
                editInput {
                    hint("告诉我你的疑问")
                }
            }
            feature {
                bindTracker(object : InputTracker {
                    override fun onInputAreaClick(
                        buttonType: String,
                        placeholderOption: PlaceholderOption?,
                        inputMethod: InputMethod?
                    ) {
                        viewModel?.chatTracker?.trackInputButtonClick(buttonType) {
                            // Reports "text" once the user has changed the input method
                            // preference, and "audio" otherwise.
                            it.put("input_mode", if (ChatInputMethodPrefs.isUserChangedInputMethod()) "text" else "audio")
                        }
                    }
                })
                monitorLogin { autoMonitorLogin(false) }
                editMode(EditFeatureMode.LONG_PRESS_ASR)
            }
        }
        inputComponent.onInitialize()
        //消息列表
        val listComponent: ChatComponent = requireView().findViewById<CommonChatListContainer>(R.id.chat_list_container)
        // The list container must implement CardListComponent, or setup stops with an exception.
        if (listComponent !is CardListComponent) {
            throw Exception("require IChatListComponent")
        }
        listComponent.setIChatHost(this)
        listComponent.setEventDispatcher(eventDispatcher)
        addComponent(listComponent)
        listComponent.initComponent { }
        listComponent.onInitialize()
        // Toggles speech based on the current voiceEnabled value and tags the tracking callback
        // with the matching sound_close or sound_open button type.
        requireView().findViewById<ImageView>(R.id.chat_title_bar_robot_voice_play_button)?.setClickListener {
            if (voiceEnabled) {
                disableVoice()
                viewModel?.getConversationCallback()?.setCustomParams(hashMapOf("button_type" to "sound_close"))
            } else {
                enableVoice()
                viewModel?.getConversationCallback()?.setCustomParams(hashMapOf("button_type" to "sound_open"))
            }
        }
        // For a focus request the hint is set here as well, and the keyboard is popped after the
        // panel's first layout. The listener removes itself, so it fires only once.
        if (entity?.isInputFocus == true) {
            entity?.hintText?.let {
                requireView().findViewById<WritingBotMessagePanelContainer>(R.id.message_panel_content)?.setHint(it)
            }
            requireView().findViewById<WritingBotMessagePanelContainer>(R.id.message_panel_content)
                .addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        view?.findViewById<WritingBotMessagePanelContainer>(R.id.message_panel_content)
                            ?.autoPopKeyboard()
                    }
                })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes qa_main_bg rather than the root view, which adds a fresh one-shot listener that
        // recomputes the height for the new screen size.
        adjustLayoutParams(requireView().findViewById(R.id.qa_main_bg))
    }

    fun setDismissCallback(call: (conversationId: String?) -> Unit) {
        this.dismissCallback = call
    }

    // A missing or non-numeric conversationId in the entity becomes 0; missing bizParams become
    // the WritingGuidance scene with this fragment's appId.
    override fun openConversation(bundle: Bundle?) {
        viewModel?.setPage(entity?.pageName ?: ChatScene.WritingChat.pageName)
        viewModel?.botEntity = entity
        viewModel?.openConversation(
            OpenConversationRequest(
                bizParams = entity?.bizParams ?: BizParams(
                    bizAppId = appId,
                    bizScenes = BizScenes.WritingGuidance.value.toLong()
                ), conversationId = entity?.conversationId?.toLongOrNull() ?: 0
            )
        )
    }

    override fun observeViewModel() {
        val owner = viewLifecycleOwner
        // bindAll runs before the observers below, so the components are bound to the view model
        // first.
        viewModel?.let { bindAll(this, it) }

        viewModel?.conversationConf?.observe(owner) {
            it?.personality?.apply {
                // The avatar is always the default drawable, whatever the personality holds; only
                // the bot name comes from it.
                requireView().findViewById<SimpleDrawViewWrapper>(R.id.bot_avatar)
                    .setImageResource(R.drawable.bot_icon_default)
                requireView().findViewById<TextView>(R.id.bot_name).text = botName
            }

            // The voice button is shown only when autoplay is allowed. Its state is then restored
            // from ChatSp, and enableVoice or disableVoice writes the same value back to ChatSp.
            if (viewModel?.isVoiceAutoplayEnabled() == true) {
                showVoicePlay()
                // auto speech config from sp settings
                if (ChatSp.isAutoSpeechEnabled()) {
                    enableVoice()
                } else {
                    disableVoice()
                }

                ALog.e("BotInfoWidget", "showVoicePlay")
            } else {
                hideVoicePlay()
                ALog.e("BotInfoWidget", "hideVoicePlay")
            }
        }

        // Observed with the fragment itself as the lifecycle owner, while conversationConf above
        // uses viewLifecycleOwner.
        viewModel?.conversationStatus?.observe(this@WritingChatBotFragment) {
            when (it) {
                ConversationStatus.LOADING -> {
                    requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).show()
                    requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).updateStatus(LoadResult.START_LOAD)
                }
                // On success the loader is hidden, an empty map is added to the callback's custom
                // params, the view model is sent a settings event for the entity, and the
                // conversation id is recorded for tracking.
                ConversationStatus.SUCCESS -> {
                    requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).updateStatus(LoadResult.FINISH_LOAD)
                    requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).hide()
                    viewModel?.getConversationCallback()?.addCustomParams(HashMap())
                    viewModel?.onConversationSettingChanged(WritingChatEvent(entity))
                    getPageTracker().addParams(
                        mapOf(
                            "conversation_id" to viewModel?.conversationId
                        )
                    )
                }
                ConversationStatus.FAILED -> {
                    requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).show()
                    requireView().findViewById<TutorBaseEmptyView>(R.id.chat_empty_view).updateStatus(LoadResult.NET_ERROR) {
                        // The retry reopens the conversation with the same biz params fallback as
                        // openConversation but passes no conversationId.
                        viewModel?.openConversation(
                            OpenConversationRequest(
                                bizParams = entity?.bizParams ?: BizParams(
                                    bizAppId = appId,
                                    bizScenes = BizScenes.WritingGuidance.value.toLong()
                                )
                            )
                        )
                    }
                }
                else -> {

                }
            }
        }
    }

    // The ChatHost members from here to the end are plain pass-throughs to componentManager.
    override val components: MutableList<ChatComponent>
        get() = componentManager.components

    override fun setProxy(proxy: ChatHostProxy) {
        componentManager.setProxy(proxy)
    }

    override val eventDispatcher: EventDispatcher
        get() = componentManager.eventDispatcher

    override val chatHostProxy: ChatHostProxy?
        get() = componentManager.chatHostProxy

    override val componentMap: MutableMap<String, ChatComponent>
        get() = componentManager.componentMap

}
