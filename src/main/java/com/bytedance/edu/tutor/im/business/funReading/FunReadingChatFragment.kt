/*
 * Runs the interest-reading chat screen: a FunReadingChatViewModel opens the conversation for a
 * story robot, and three chat components (input panel, message card list, title bar) show and
 * drive it. Opening goes from initConversation to the startConversation callback, and then to a
 * pendingInit runnable that calls openConversation at once or on the next onResume. The view
 * model's conversationStatus drives the loading view, delayed page tracking and retry. Its title
 * bar button data opens the story dialog or finishes the activity. robotId, conversationId and
 * sessionKey are shared by retry, the dialog and tracking, and all component wiring lives in
 * componentManager.
 */
package com.bytedance.edu.tutor.im.business.funReading

import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.ViewModelProvider
import com.bytedance.edu.tutor.tools.ActivityFinder as ContextUtils
import com.bytedance.edu.tutor.EventTracker as TutorEventReporter
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.im.R
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ConversationInitializer
import com.bytedance.edu.tutor.im.business.chatTab.conversation.create
import com.bytedance.edu.tutor.im.business.chatTab.contract.PageTrackListener
import com.bytedance.edu.tutor.im.business.funReading.dialog.FunReadingChooseStoryDialogFragment
import com.bytedance.edu.tutor.im.business.funReading.view.FunReadingChatTitleBar
import com.bytedance.edu.tutor.im.business.funReading.viewModel.FunReadingChatViewModel
import com.bytedance.edu.tutor.voice.input.InputTracker
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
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
import com.bytedance.edu.tutor.im.common.component.getCardListComponent
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.im.tools.ChatInputMethodPrefs
import com.bytedance.edu.tutor.tools.AppContextHolder as AppContextProvider
import com.bytedance.news.common.service.manager.ext.getService
import com.edu.tutor.guix.placeholder.LoadResult
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.turing.user_frame.kotlin.CyberRobot
import kotlinx.android.synthetic.main.im_fragment_readingchat.*
import org.json.JSONObject

/**
 * Acts as ChatHost for its components: the component list, map, event dispatcher and proxy it
 * exposes are all those held by componentManager.
 */
class FunReadingChatFragment : BaseFragment(),
    ConversationInitializer by create("FunReadingChatFragment"), ChatHost {
    /**
     * Id of the last conversation that pendingInit actually opened; it stays 0 until then and is
     * reused by the retry after a failed load.
     */
    private var conversationId: Long = 0
    private var robotId: Long = 0
    private var viewModel: FunReadingChatViewModel? = null
    private var sessionKey: String? = null
    /**
     * Deferred open of the conversation; it is non-null only between startConversation and the run
     * that opens it, which sets it back to null.
     */
    private var pendingInit: Runnable? = null
    private val componentManager = ChatComponentHost()
    /**
     * App id read from AppInfoService; it is 0 when the service is missing or its value is not a
     * number, so "abc" gives 0.
     */
    private val appId: Long = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L

    companion object

    /**
     * Set only by registerTrackListener; while it is null, the page tracking after a successful
     * load and in onPause does nothing.
     */
    var eventListener: PageTrackListener? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        viewModel = ViewModelProvider(this).get(FunReadingChatViewModel::class.java)
        // Components get the view model through this host config, so it is registered before the
        // conversation that initConversation holds for this fragment is opened.
        attachProxy(object : ChatHostProxy {
            override fun getViewModel(): BaseIMViewModel? {
                return this@FunReadingChatFragment.viewModel
            }
        })

        // Runs after the view model and proxy exist, so if it reaches startConversation, the
        // pendingInit runnable can run at once instead of waiting for onResume.
        initConversation()
    }

    override fun initViews() {
        prepareViews()
        // 输入区
        val panel = rl_message_panel_container as ChatComponent
        // A view that is not a ChatComponent fails at the cast before this check. This check
        // rejects components of the wrong kind.
        if (panel !is InputComponent) {
            throw Exception("require IChatListComponent")
        }
        // Each component gets this fragment as host and the shared event dispatcher before it is
        // added and initialized.
        panel.setIChatHost(this)
        panel.setEventDispatcher(eventDispatcher)
        addComponent(panel)
        // The config is applied before onInitialize, so the panel starts with the login text, the
        // click tracker and long-press speech input.
        panel.changeInputConfig {
            ui {
                login {
                    text("\u70b9\u51fb\u767b\u5f55\uff0c\u5f00\u59cb\u5bf9\u8bdd")
                }
            }
            feature {
                bindTracker(object : InputTracker {
                    override fun onInputAreaClick(buttonType: String, option: PlaceholderOption?, inputMethod: InputMethod?) {
                        viewModel?.chatTracker?.trackInputButtonClick(buttonType) {
                            // Reports "text" once the user has switched input method by hand, and
                            // "audio" otherwise.
                            it.put("input_mode", if (ChatInputMethodPrefs.isUserChangedInputMethod()) "text" else "audio")
                        }
                    }
                })
                editMode(EditFeatureMode.LONG_PRESS_ASR)
            }
        }
        panel.monitorPanelExpand(object : TutorInputContainer.OnInputAnimListener {
            override fun onStart(
                isShown: Boolean,
                hideStatus: KeyboardHideStatus
            ) {
                // Opening the panel sends a scene update with the view model's conversation id
                // parsed as a Long (0 if it is null or not numeric) and the current robotId.
                // Closing it tells the view model the keyboard is hidden.
                if (isShown) {
                    viewModel?.sendSceneUpdate(
                        viewModel?.conversationId?.toLongOrNull() ?: 0L,
                        robotId
                    )
                } else {
                    viewModel?.onKeyboardHidden()
                }
            }
        })
        panel.onInitialize()

        // 消息列表
        val chatList = chat_list_container as ChatComponent
        // Same checks as the input panel: a view of the wrong type fails at the cast, and a
        // ChatComponent of another kind fails at this check.
        if (chatList !is CardListComponent) {
            throw Exception("require IChatListComponent")
        }
        chatList.setIChatHost(this)
        chatList.setEventDispatcher(eventDispatcher)
        addComponent(chatList)
        // The list needs no extra config, so an empty block is passed.
        chatList.initComponent { }
        chatList.onInitialize()

        // title bar
        val titleBar = title_bar as ChatComponent
        // The title bar is registered last, after the input panel and the list.
        if (titleBar !is FunReadingChatTitleBar) {
            throw Exception("require IChatListComponent")
        }
        titleBar.setIChatHost(this)
        titleBar.setEventDispatcher(eventDispatcher)
        addComponent(titleBar)
        titleBar.onInitialize()
    }

    override fun onPageCreated(bundle: Bundle?) {
        viewModel?.apply {
            // Sets the page name and visitor mode for the interest-read scene.
            setPage(ChatScene.FunReadingChat.pageName, VisitorModeType.InterestRead)
        }
    }

    override fun initObservers() {
        viewModel?.apply {
            // Binds the fragment's components to this view model.
            bindAll(this@FunReadingChatFragment, this)
        }

        // 消息列表页的状态监听
        viewModel?.conversationStatus?.observe(this) {
            // Maps each status to the load view: LOADING shows it loading, SUCCESS hides it, and
            // FAILED shows a network error with a retry action. Any other value changes nothing.
            when (it) {
                ConversationStatus.LOADING -> {
                    ALog.i("ChatCoreFragment", "ConversationStatus.LOADING")
                    load_view?.show()
                    load_view?.updateStatus(
                        LoadResult.START_LOAD
                    )
                }
                ConversationStatus.SUCCESS -> {
                    ALog.i("ChatCoreFragment", "ConversationStatus.SUCCESS")
                    load_view?.updateStatus(
                        LoadResult.FINISH_LOAD
                    )
                    load_view?.hide()
                    // 稍后上报页面加载埋点
                    Handler().postDelayed({
                        // Runs 300 ms after success. It refreshes message_id and robot_id in the
                        // page params before sending loading_page, so the last message id is read
                        // at that later time.
                        eventListener?.updateTrackParams(null)
                        eventListener?.reportLoadingPage()
                    }, 300L)
                    viewModel?.onConversationLoaded()
                }
                ConversationStatus.FAILED -> {
                    ALog.e("ChatCoreFragment", "ConversationStatus.FAILED")
                    load_view?.show()
                    load_view?.updateStatus(
                        LoadResult.NET_ERROR
                    ) {
                        // Retry reopens with the stored conversationId and robotId, the values
                        // saved by the last pendingInit run.
                        viewModel?.openConversation(
                            OpenConversationRequest(
                                BizParams(
                                    appId,
                                    BizScenes.InterestReading.value.toLong(),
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

        // ChooseStory and ChooseStoryFromMsgCard open the same dialog and differ only in the enter
        // method passed to it; Return finishes the hosting activity.
        viewModel?.showTitleBarButtonData?.observe(this) {
            when (it) {
                TitleBarButtonType.ChooseStory ->
                    showChooseStoryDialog("select_story")

                TitleBarButtonType.ChooseStoryFromMsgCard ->
                    showChooseStoryDialog("more_history")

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
     * Opens the story picker for the current robot and session key. While it is shown, an
     * IPageStatistic activity reports through the dialog, and on dismiss reporting goes back to
     * this fragment.
     */
    fun showChooseStoryDialog(enterMethod: String) {
        FunReadingChooseStoryDialogFragment().apply {
            storyId = this@FunReadingChatFragment.robotId
            entrySource = sessionKey
            setSubEnterMethod(enterMethod)
            // Inside apply, activity is the dialog's own, which is the same host activity because
            // the dialog is shown in this fragment's child manager.
            onDismissCallback = {
                (activity as? IPageStatistic)?.setReportDelegate(this@FunReadingChatFragment)
            }

            (this@FunReadingChatFragment.activity as? IPageStatistic)?.setReportDelegate(this)
            show(this@FunReadingChatFragment.childFragmentManager, null)
        }
    }

    override fun onResume() {
        super.onResume()

        // A conversation started before the view model existed is opened here; otherwise the card
        // list is refreshed on each return.
        if (pendingInit != null) {
            pendingInit?.run()
        } else {
            getCardListComponent()?.refresh()
        }
        viewModel?.apply {
            // Stamps the resume time on the view model on every resume, the first one included.
            lastUpdateTime = System.currentTimeMillis()
        }
    }

    override fun onPause() {
        // The session duration is updated before super.onPause; after it, sent statuses are
        // cleared and page params are refreshed with no extras.
        viewModel?.apply {
            updateChatSessionDuration()
        }
        super.onPause()
        viewModel?.apply {
            chatTracker.clearSentStatuses()
        }
        eventListener?.updateTrackParams(null)
    }

    /**
     * doOnInitConversation decides whether, and with which robot, startConversation runs.
     * sessionKey is stored afterwards and becomes the story dialog's entry source.
     */
    fun initConversation(conversationId: Long, robotFullInfo: CyberRobot?, roomId: Long?, key: String?) {
        ALog.i("FunReadingChatFragment", "start init conversation")
        this.doOnInitConversation(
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

    /**
     * robotId is updated even when the same conversation is skipped, so the dialog and tracking
     * see the newest robot.
     */
    fun startConversation(conversationId: Long, robotFullInfo: CyberRobot?) {
        robotId = robotFullInfo?.robotId ?: 0L
        // Skips reopening the conversation already opened: a second call with 42 after 42 was
        // opened returns here. An id of 0 never matches, so it always opens again.
        if (this.conversationId == conversationId && conversationId != 0L) {
            return
        }
        pendingInit = Runnable {
            ALog.i("FunReadingChatFragment", "real init conversation")
            this@FunReadingChatFragment.conversationId = conversationId
            viewModel?.pendingConversationId = robotId
            // An id of 0 is sent as null, which opens without a conversation id; the robot id
            // comes from robotFullInfo and is null when robotFullInfo is null.
            viewModel?.openConversation(
                OpenConversationRequest(
                    BizParams(
                        appId,
                        BizScenes.InterestReading.value.toLong(),
                        robotFullInfo?.robotId
                    ),
                    conversationId.takeIf { it != 0L }
                )
            )
            // Cleared last, so onResume falls back to refreshing the list once the open has run.
            pendingInit = null
        }
        // With no view model yet, the runnable waits for onResume.
        if (viewModel != null) {
            pendingInit?.run()
        }
    }

    private fun prepareViews() {
    }

    fun onReset() {

    }

    fun onRobotChanged(robotFullInfo: CyberRobot) {

    }

    fun onConversationReady(conversionId: String, pushID: String) {

    }

    fun onRetry(retryBlock: () -> Unit) {

    }

    /**
     * Builds the page listener. updateTrackParams adds message_id and robot_id to the page info,
     * then any given params, and reportLoadingPage sends loading_page with page_name and every
     * page info param.
     */
    fun registerTrackListener(listener: PageTrackListener) {
        eventListener = object : PageTrackListener {
            override fun updateTrackParams(params: Map<String, Any>?) {
                getPageInfo().addParams(
                    mapOf(
                        "message_id" to viewModel?.chatUIState?.value?.getLastMsgID()?.toString(),
                        "robot_id" to robotId.toString()
                    )
                )
                params?.let { getPageInfo().addParams(it) }
            }

            override fun reportLoadingPage() {
                TutorEventReporter.onEvent(
                    "loading_page",
                    JSONObject().apply {
                        put("page_name", "reading_dialogue")
                        // JSONObject.put replaces existing keys, so a page_name held in the page
                        // params overwrites the one set above.
                        getPageInfo().params.entries.forEach {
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

    fun getTrackListName(): String {
        return "read_partner_list"
    }

    /**
     * These ChatHost members read through to componentManager, so each component shares the
     * dispatcher that initViews handed it.
     */
    override val eventDispatcher: EventDispatcher
        get() = componentManager.eventDispatcher


    override val chatHostProxy: ChatHostProxy?
        get() = componentManager.chatHostProxy

    override fun getLayoutId(): Int {
        return R.layout.im_fragment_readingchat
    }

    override val components: MutableList<ChatComponent>
        get() = componentManager.components

    override val componentMap: MutableMap<String, ChatComponent>
        get() = componentManager.componentMap

    /**
     * A null proxy is ignored and the current one is kept; setProxy routes here.
     */
    fun registerListener(componentEventListener: ChatHostProxy?) {
        componentEventListener?.let { componentManager.setProxy(it) }
    }

    override fun setProxy(proxy: ChatHostProxy) = registerListener(proxy)

}
