package com.bytedance.edu.tutor.im.business.funReading

import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import com.bytedance.bdturing.utils.ContextUtils
import com.bytedance.edu.tutor.TutorEventReporter
import com.bytedance.edu.tutor.account.AccountRequirement
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.extensions.hide
import com.bytedance.edu.tutor.extensions.show
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.ITrackPage
import com.bytedance.edu.tutor.im.R
import com.bytedance.edu.tutor.im.business.chatTab.contract.ConversationInitializers
import com.bytedance.edu.tutor.im.business.chatTab.contract.IChatTabPage
import com.bytedance.edu.tutor.im.business.chatTab.contract.IConversationInitializer
import com.bytedance.edu.tutor.im.business.chatTab.contract.PageTrackListener
import com.bytedance.edu.tutor.im.business.funReading.dialog.FunReadingChooseStoryDialogFragment
import com.bytedance.edu.tutor.im.business.funReading.view.FunReadingChatTitleBar
import com.bytedance.edu.tutor.im.business.funReading.viewModel.FunReadingChatViewModel
import com.bytedance.edu.tutor.im.callback.InputActionCallback
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonInputContainer
import com.bytedance.edu.tutor.im.common.component.ChatComponentHelper
import com.bytedance.edu.tutor.im.common.component.ChatComponentManager
import com.bytedance.edu.tutor.im.common.component.ChatEventDispatcher
import com.bytedance.edu.tutor.im.common.component.ChatHostConfig
import com.bytedance.edu.tutor.im.common.component.IChatComponent
import com.bytedance.edu.tutor.im.common.component.IChatHost
import com.bytedance.edu.tutor.im.common.component.IChatInputComponent
import com.bytedance.edu.tutor.im.common.component.IChatListComponent
import com.bytedance.edu.tutor.im.common.component.getComponent
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.im.panel.EditFeatureMode
import com.bytedance.edu.tutor.im.panel.InputMethod
import com.bytedance.edu.tutor.im.panel.KeyboardHideStatus
import com.bytedance.edu.tutor.im.tools.InputModeHelper
import com.bytedance.edu.tutor.tools.AppContextProvider
import com.bytedance.news.common.service.manager.ext.getService
import com.edu.tutor.guix.placeholder.LoadResult
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.turing.user_frame.kotlin.CyberRobot
import kotlinx.android.synthetic.main.im_fragment_readingchat.*
import org.json.JSONObject

class FunReadingChatFragment : BaseFragment(), IChatTabPage,
    IConversationInitializer by ConversationInitializers.create("FunReadingChatFragment"), IChatHost {
    private var conversationId: Long = 0
    private var robotId: Long = 0
    private var viewModel: FunReadingChatViewModel? = null
    private var sessionKey: String? = null
    /**
     * Non-null only between scheduling an open and running it.
     */
    private var pendingInit: Runnable? = null
    private val componentManager = ChatComponentManager()
    /**
     * Falls back to 0 when the service is missing or its aid is not numeric.
     */
    private val appId: Long = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L

    companion object

    var eventListener: PageTrackListener? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        viewModel = ViewModelProvider(this).get(FunReadingChatViewModel::class.java)
        // Components get the view model through this host config, so it is registered before
        // initComponents.
        ChatComponentHelper.registerHostConfig(this, object : ChatHostConfig {
            override fun getViewModel(): BaseIMViewModel? {
                return this@FunReadingChatFragment.viewModel
            }
        })

        initComponents()
    }

    override fun initViews() {
        prepareViews()
        // 输入区
        val panel = rl_message_panel_container as IChatComponent
        // A view that is not an IChatComponent fails at the cast before this check. This check
        // rejects components of the wrong kind.
        if (panel !is IChatInputComponent) {
            throw Exception("require IChatListComponent")
        }
        panel.setIChatHost(this)
        panel.setEventDispatcher(eventDispatcher)
        ChatComponentHelper.registerComponent(this, panel)
        // The input config is applied before bind.
        panel.changeInputConfig {
            setInputPanelUIConfig {
                login {
                    setLoginText("\u70b9\u51fb\u767b\u5f55\uff0c\u5f00\u59cb\u5bf9\u8bdd")
                }
            }
            configEditBox {
                setInputActionCallback(object : InputActionCallback {
                    override fun onInputButtonClick(buttonType: String, inputMethod: InputMethod?) {
                        viewModel?.getChatTracker()?.trackButtonClick(buttonType) {
                            // The input mode is read at click time, so it matches the mode in use
                            // for that click.
                            it.put("input_mode", if (InputModeHelper.isTextMode()) "text" else "audio")
                        }
                    }
                })
                setEditFeatureMode(EditFeatureMode.LONG_PRESS_ASR)
            }
        }
        panel.setKeyboardListener(object : CommonInputContainer.KeyboardListener {
            override fun onKeyboardVisibilityChanged(
                isShown: Boolean,
                hideStatus: KeyboardHideStatus
            ) {
                // On show, the scene update uses the view model's conversation id text. A missing
                // or non-numeric id is sent as 0.
                if (isShown) {
                    viewModel?.sendSceneUpdate(
                        viewModel?.conversationIdText?.toLongOrNull() ?: 0L,
                        robotId
                    )
                } else {
                    viewModel?.onKeyboardHidden()
                }
            }
        })
        panel.bind()

        // 消息列表
        val chatList = chat_list_container as IChatComponent
        if (chatList !is IChatListComponent) {
            throw Exception("require IChatListComponent")
        }
        chatList.setIChatHost(this)
        chatList.setEventDispatcher(eventDispatcher)
        ChatComponentHelper.registerComponent(this, chatList)
        chatList.initComponent { }
        chatList.bind()

        // title bar
        val titleBar = title_bar as IChatComponent
        if (titleBar !is FunReadingChatTitleBar) {
            throw Exception("require IChatListComponent")
        }
        titleBar.setIChatHost(this)
        titleBar.setEventDispatcher(eventDispatcher)
        ChatComponentHelper.registerComponent(this, titleBar)
        titleBar.bind()
    }

    override fun setupPageScene(bundle: Bundle?) {
        viewModel?.apply {
            setupScene(ChatScene.FunReadingChat.pageName, AccountRequirement.LoginRequired)
        }
    }

    override fun observeViewModel() {
        viewModel?.apply {
            ChatComponentHelper.bindViewModel(this@FunReadingChatFragment, this@FunReadingChatFragment, this)
        }

        // 消息列表页的状态监听
        viewModel?.conversationStatus?.observe(this) {
            when (it) {
                ConversationStatus.LOADING -> {
                    ALog.i("ChatCoreFragment", "ConversationStatus.LOADING")
                    load_view?.show()
                    load_view?.setLoadResultWithoutDelay(
                        LoadResult.START_LOAD
                    )
                }
                ConversationStatus.SUCCESS -> {
                    ALog.i("ChatCoreFragment", "ConversationStatus.SUCCESS")
                    load_view?.setLoadResultWithoutDelay(
                        LoadResult.FINISH_LOAD
                    )
                    load_view?.hide()
                    // 稍后上报页面加载埋点
                    Handler().postDelayed({
                        // Passing null refreshes only the default track params, message_id and
                        // robot_id, before the event is sent.
                        eventListener?.updateTrackParams(null)
                        eventListener?.reportLoadingPage()
                    }, 300L)
                    // Called on every SUCCESS emission, after the loading view is hidden.
                    viewModel?.onConversationLoaded()
                }
                ConversationStatus.FAILED -> {
                    ALog.e("ChatCoreFragment", "ConversationStatus.FAILED")
                    load_view?.show()
                    load_view?.setLoadResultWithoutDelay(
                        LoadResult.NET_ERROR
                    ) {
                        // Retry reuses the stored conversationId and robotId from the last real
                        // open, passed as they are.
                        viewModel?.openConversation(
                            OpenConversationRequest(
                                BizParams(
                                    appId,
                                    BizScenes.InterestReading.value,
                                    robotId
                                ),
                                conversationId
                            )
                        )
                    }
                }
                else -> {}
            }
        }

        viewModel?.titleBarButtonEvent?.observe(this) {
            when (it) {
                TitleBarButtonType.ChooseStory ->
                    showChooseStoryDialog("select_story")

                TitleBarButtonType.ChooseStoryFromMsgCard ->
                    showChooseStoryDialog("more_history")

                // Return closes the whole host activity, not just this fragment.
                TitleBarButtonType.Return -> {
                    context?.let { ctx ->
                        ContextUtils.findActivity(ctx)?.finish()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * enterMethod is passed to the dialog as its sub enter method, for example "select_story" or
     * "more_history".
     */
    fun showChooseStoryDialog(enterMethod: String) {
        FunReadingChooseStoryDialogFragment().apply {
            storyId = this@FunReadingChatFragment.robotId
            entrySource = sessionKey
            setSubEnterMethod(enterMethod)
            // While the dialog is open, the activity's track page is the dialog. Dismissing it
            // hands tracking back to this fragment.
            onDismissCallback = {
                (activity as? ITrackPage)?.setCurrentTrackPage(this@FunReadingChatFragment)
            }

            (this@FunReadingChatFragment.activity as? ITrackPage)?.setCurrentTrackPage(this)
            show(this@FunReadingChatFragment.childFragmentManager, null)
        }
    }

    override fun onResume() {
        super.onResume()

        // A pending open replaces the list's page-resume hook on this resume. A later resume with
        // nothing pending calls onPageResume as usual.
        if (pendingInit != null) {
            pendingInit?.run()
        } else {
            getComponent<IChatListComponent>()?.onPageResume()
        }
        viewModel?.apply {
            sessionStartTimeMillis = System.currentTimeMillis()
        }
    }

    override fun onPause() {
        // The session duration is closed before super.onPause. onResume sets a new start time, so
        // each resumed stretch is counted on its own.
        viewModel?.apply {
            updateChatSessionDuration()
        }
        super.onPause()
        // Page-leave tracking and the param refresh run after super.onPause.
        viewModel?.apply {
            getChatTracker()?.onPageLeave()
        }
        eventListener?.updateTrackParams(null)
    }

    /**
     * sessionKey is stored after the init request and is read only when the story dialog opens.
     */
    override fun initConversation(conversationId: Long, robotFullInfo: CyberRobot?, roomId: Long?, key: String?) {
        ALog.i("FunReadingChatFragment", "start init conversation")
        this.initOnLifecycle(
            conversationId,
            robotFullInfo
        ) { conversationId1, actualRobotFullInfo ->
            startConversation(
                conversationId1,
                actualRobotFullInfo
            )
        }
        sessionKey = key
    }

    fun startConversation(conversationId: Long, robotFullInfo: CyberRobot?) {
        robotId = robotFullInfo?.robotId ?: 0L
        // A repeat call with the same non-zero conversation is ignored. A zero id always passes,
        // so each call with zero opens a fresh conversation. robotId is updated before this check,
        // so it changes even when the call is ignored.
        if (this.conversationId == conversationId && conversationId != 0L) {
            return
        }
        // The open call is held in a Runnable so it can wait for the view model. It runs at once
        // when the view model exists, otherwise on the next onResume. It clears itself at the end,
        // so it runs at most once.
        pendingInit = Runnable {
            ALog.i("FunReadingChatFragment", "real init conversation")
            // The stored conversationId changes only when the open really runs, not when it is
            // scheduled, so the duplicate check compares against conversations actually opened.
            this@FunReadingChatFragment.conversationId = conversationId
            viewModel?.currentRobotId = robotId
            // A zero conversation id is sent as null. The robot id comes straight from
            // robotFullInfo, so it may also be null.
            viewModel?.openConversation(
                OpenConversationRequest(
                    BizParams(
                        appId,
                        BizScenes.InterestReading.value,
                        robotFullInfo?.robotId
                    ),
                    conversationId.takeIf { it != 0L }
                )
            )
            pendingInit = null
        }
        if (viewModel != null) {
            pendingInit?.run()
        }
    }

    private fun prepareViews() {
    }

    override fun onReset() {

    }

    override fun onRobotChanged(robotFullInfo: CyberRobot) {

    }

    override fun onConversationReady(conversionId: String, pushID: String) {

    }

    override fun onRetry(retryBlock: () -> Unit) {

    }

    fun registerTrackListener(listener: PageTrackListener) {
        // The listener argument is not stored. The installed listener builds its params from this
        // fragment's state.
        eventListener = object : PageTrackListener {
            override fun updateTrackParams(params: Map<String, Any>?) {
                getTrackParams().addParams(
                    mapOf(
                        "message_id" to viewModel?.chatUIState?.value?.lastMsgID?.toString(),
                        "robot_id" to robotId.toString()
                    )
                )
                // Caller params are added after the defaults.
                params?.let { getTrackParams().addParams(it) }
            }

            override fun reportLoadingPage() {
                TutorEventReporter.onEvent(
                    "loading_page",
                    JSONObject().apply {
                        put("page_name", "reading_dialogue")
                        // Every current track param is copied into the event next to page_name.
                        getTrackParams().params.entries.forEach {
                            put(it.key, it.value)
                        }
                    },
                    context = AppContextProvider.getApplication()
                )
            }

        }
    }

    override fun getPageName(): String {
        return "reading_dialogue"
    }

    override fun getTrackListName(): String {
        return "read_partner_list"
    }

    override val eventDispatcher: ChatEventDispatcher
        get() = componentManager.eventDispatcher


    override val inputHandler: ChatHostConfig
        get() = componentManager.inputHandler

    override fun getLayoutId(): Int {
        return R.layout.im_fragment_readingchat
    }

    override val components: List<IChatComponent>
        get() = componentManager.components

    override val componentMap: MutableMap<String, IChatComponent>
        get() = componentManager.componentMap

    override fun registerListener(componentEventListener: ChatHostConfig) {
        componentManager.registerListener(componentEventListener)
    }

}
