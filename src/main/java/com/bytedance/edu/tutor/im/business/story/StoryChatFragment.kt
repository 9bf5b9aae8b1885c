/*
 * Shows a story question-and-answer chat as a frameless dialog fragment anchored to the bottom of
 * the screen, and implements ChatHost by passing its component list, component map, event
 * dispatcher and proxy to one ChatComponentHost. onCreate restores the entity, creates the
 * StoryChatViewModel and attaches a proxy that exposes it to components. Once the view exists, the
 * layout is sized, a dimming view is laid over the host activity's content and report parameters
 * are recorded. The host hooks wire the input, bot header and message list components, open the
 * conversation and make the loading view follow the conversation status.
 */
package com.bytedance.edu.tutor.im.business.story

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.im.business.qaChat.widget.BotInfoWidget
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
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
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.tools.ChatInputMethodPrefs
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.voice.input.InputTracker
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.uikit.statusbar.StatusBarHelper
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import java.util.HashMap

/**
 * The entity is passed in only when the fragment is built in code; a fragment the system rebuilds
 * starts with null until onCreate reads it from saved state.
 */
public final class StoryChatFragment(var entity: StoryChatQAEntity? = null) : BaseDialogFragment(),
    ChatHost {
    private val tag: String = "StoryChatFragment"

    /**
     * Filled in by the init block and used in the fallback BizParams when the entity carries none.
     */
    @JvmField
    public var appId: Long = 0
    /**
     * Receives the view model's conversation id, which may be null, when the dialog is dismissed.
     */
    private var dismissCallback: ((String?) -> Unit)? = null
    /**
     * Holds the dimming view added to the activity so removeBackgroundView can remove that same
     * instance.
     */
    private var backgroundView: View? = null

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?): View? {
        // Transparent status bar and zero dim let the custom background view do the dimming;
        // ADJUST_RESIZE shrinks the window so the input field stays above the soft keyboard.
        val windowTmp = dialog?.window
        if (windowTmp != null) {
            windowTmp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            windowTmp.setDimAmount(0f)
            windowTmp.setStatusBarColor(0)
            windowTmp.setGravity(Gravity.BOTTOM)
        }
        return super.onCreateView(inflater,container,savedInstanceState)
    }

    override val layoutId: Int
        get() = R.layout.fragment_story_chat

    var viewModel: StoryChatViewModel? = null


    private fun prepareViews() {
    }

    init {
        val appInfoService = getService(AppInfoService::class)
        // Falls back to 0 when the service is missing, returns null, or returns a string that is
        // not a number.
        appId = appInfoService?.getAid()?.toLongOrNull() ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addBackgroundView()
        adjustLayoutWidths()

        // Fields missing from a null entity go into the map as null values; qa_enter_method is
        // "preset_question" only when hasQuestion is exactly true.
        reportParams.addParams(
            mapOf(
                "conversation_id" to entity?.conservationid,
                "story_id" to entity?.storyId,
                "story_session_id" to entity?.bizParams?.storyPediaBizParams?.storySessionId,
                "question_id" to entity?.bizParams?.storyPediaBizParams?.clickQuestionId,
                "qa_enter_method" to if (entity?.hasQuestion == true) "preset_question" else "free_question",
            )
        )
    }

    /**
     * Sizes the root container to the screen height minus the bars, and gives the chat frame and
     * the empty view a width equal to the shorter screen side. For example, a 1080x2400 screen
     * gives width 1080 in portrait, and after rotation to 2400x1080 it still gives 1080.
     */
    private fun adjustLayoutWidths() {
        context?.let {
            val width = ScreenUtils.getScreenWidth(it)
            val height = ScreenUtils.getScreenHeight(it)

            val mainBg = requireView().findViewById<RelativeLayout>(R.id.ajl)
            val viewTreeObserver = mainBg.viewTreeObserver
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The navigation bar height is read inside the layout pass, when the window
                    // insets are in place, and not when the listener is registered.
                    val navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(dialog?.window)
                    val currentBg = requireView().findViewById<RelativeLayout>(R.id.ajl)

                    // This cast needs the container's parent to be a FrameLayout and fails
                    // otherwise.
                    val params = currentBg.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.BOTTOM
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // Example: screen height 2400, status bar 80 and navigation bar 130 give a
                    // container height of 2190.
                    params.height = height - StatusBarHelper.getStatusBarHeight(it) - navigationBarHeight

                    currentBg.layoutParams = params

                    // The listener runs once. A captured ViewTreeObserver can go dead and throws
                    // if used, so in that case the view's current observer is asked to remove the
                    // listener.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        mainBg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
            // Each call adds one more listener, including the call made on every configuration
            // change; each listener removes itself after its first layout.
            mainBg.viewTreeObserver.addOnGlobalLayoutListener(listener)

            val chatFrame = requireView().findViewById<RelativeLayout>(R.id._x)
            RelativeLayout.LayoutParams(
                if (width < height) width else height,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                removeRule(RelativeLayout.ALIGN_PARENT_START)
                // Right-aligns the frame so that, in landscape, the square-width chat column sits
                // at the end edge.
                addRule(RelativeLayout.ALIGN_PARENT_END, -1)
                addRule(RelativeLayout.BELOW, R.id.gg)
            }.let {
                chatFrame.layoutParams = it
            }

            val ganView = requireView().findViewById<TutorBaseEmptyView>(R.id.lc)
            RelativeLayout.LayoutParams(
                if (width < height) width else height,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                removeRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.ALIGN_PARENT_END, -1)
            }.let {
                ganView.layoutParams = it
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment that the system rebuilds with the no-argument constructor gets its entity
        // back from the saved state.
        entity = entity ?: GsonFactory.fromJson(savedInstanceState?.getString("story_chat_entity"), StoryChatQAEntity::class.java)
        // Must run in onCreate, before the dialog is built, for the style and frameless mode to
        // take effect.
        setStyle(STYLE_NO_FRAME, R.style.STORY_CHAT_DIALOG)
        // Scoped to this fragment, so the same view model survives configuration changes of the
        // fragment.
        viewModel = ViewModelProvider(this).get(StoryChatViewModel::class.java)
        // Components reach the view model through this proxy; the lambda reads the field on each
        // call, so it sees the value set on the line above.
        attachProxy(object : ChatHostProxy {
            override fun getViewModel(): BaseIMViewModel? {
                return viewModel
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key that onCreate reads, so the entity survives recreation as
        // JSON.
        outState.putString("story_chat_entity", GsonFactory.toJson(entity))
    }

    override fun onResume() {
        super.onResume()
        viewModel?.lastUpdateTime = System.currentTimeMillis()
    }

    /**
     * The last message id is recorded and the callback is run before super, while the view model
     * still holds the current state.
     */
    override fun onDismiss(dialog: DialogInterface) {
        reportParams.addParams(
            mapOf("message_id" to viewModel?.chatUIState?.value?.getLastMsgID())
        )
        dismissCallback?.invoke(viewModel?.conversationId)
        removeBackgroundView()
        super.onDismiss(dialog)
    }

    override fun onPause() {
        // Speech playback and queued auto-speech stop whenever the dialog leaves the foreground.
        viewModel?.stopVoiceAndClearAutoSpeechQueue()

        reportParams.addParams(
            mapOf("message_id" to viewModel?.chatUIState?.value?.getLastMsgID())
        )
        super.onPause()
        // Sent statuses are cleared after super.onPause, once the last message id has been
        // reported.
        viewModel?.chatTracker?.clearSentStatuses()
    }

    /**
     * Every ChatHost member below delegates to this host; the MethodCollector i/o calls only
     * bracket each getter.
     */
    private val component: ChatComponentHost = ChatComponentHost()

    override val components: MutableList<ChatComponent> get() {
        MethodCollector.i(8565)
        val result = component.components
        MethodCollector.o(8565)
        return result
    }

    override val componentMap: MutableMap<String, ChatComponent> get() {
        MethodCollector.i(8589)
        val result = component.componentMap
        MethodCollector.o(8589)
        return result
    }

    override val eventDispatcher: EventDispatcher get() {
        MethodCollector.i(8650)
        val result = component.eventDispatcher
        MethodCollector.o(8650)
        return result
    }

    override fun initChatComponents() {
        prepareViews()


        // A tap on the outer container dismisses the dialog.
        requireView().findViewById<RelativeLayout>(R.id.ajl).setClickListener { dismiss() }

        // The empty listener consumes taps on the chat frame, so they do not trigger the dismiss
        // click.
        requireView().findViewById<RelativeLayout>(R.id._x).setClickListener { }

        // Each component is given the host and the shared event dispatcher and is registered
        // before onInitialize, so it can reach the others while it initializes.
        requireView().findViewById<CommonChatInputContainer>(R.id.common_chat_input_widget).let {
            if (it !is InputComponent) throw Exception("require IChatListComponent")
            it.setIChatHost(this)
            it.setEventDispatcher(eventDispatcher)
            addComponent(it)

            it.changeInputConfig {
                ui {
                    editInput {
                        hint("告诉我你的疑问")
                    }
                }
                feature {
                    bindTracker(object : InputTracker {
                        override fun onInputAreaClick(
                            buttonType: String,
                            option: PlaceholderOption?,
                            method: InputMethod?
                        ) {
                            viewModel?.chatTracker?.trackInputButtonClick(buttonType){
                                // Reports "text" once the user has changed the input method and
                                // "audio" otherwise.
                                it.put("input_mode", if (ChatInputMethodPrefs.isUserChangedInputMethod()) "text" else "audio")
                            }
                        }
                    })
                    monitorLogin {
                        // Turns off the input's automatic login check for this dialog.
                        autoMonitorLogin(false)
                    }
                }

            }

            it.onInitialize()
        }
        requireView().findViewById<BotInfoWidget>(R.id.gg).let {
            if (it !is BotInfoWidget) throw Exception("require IChatListComponent")
            it.setIChatHost(this)
            it.setEventDispatcher(eventDispatcher)
            addComponent(it)
            (it as BotInfoWidget).setUseCircleAvatar(true)
            // The header's close button dismisses the dialog just as a tap outside does.
            it.setCloseBtnClickCallback {
                dismiss()
            }
            it.onInitialize()
        }

        val list = requireView().findViewById<CommonChatListContainer>(R.id.lu)
        list.let {
            if (it !is CardListComponent) throw Exception("require IChatListComponent")
            it.setIChatHost(this)
            it.setEventDispatcher(eventDispatcher)
            addComponent(it)

            (it as CardListComponent).initComponent {
            }

            it.onInitialize()
        }
    }

    override val chatHostProxy: ChatHostProxy? get() {
        MethodCollector.i(8754)
        val result = component.chatHostProxy
        MethodCollector.o(8754)
        return result
    }

    override fun setProxy(proxy: ChatHostProxy) {
        MethodCollector.i(8712)
        component.setProxy(proxy)
        MethodCollector.o(8712)
    }


    /** 在 dialog 下方的 Activity 内容区添加一层背景 view */
    private fun addBackgroundView() {
        // Both lookups return early when there is no activity or content frame, and then no
        // dimming view is added.
        context?.let {
            val activity = ActivityFinder.findActivity(it) ?: return
            val content: FrameLayout =
                activity.window?.decorView?.findViewById(android.R.id.content) ?: return
            // Matches the content frame in size, so the whole activity beneath the transparent
            // dialog window is dimmed.
            backgroundView = View(content.context).apply {
                background =
                    ColorDrawable(ScreenUtils.getColor(context, R.color.guix_dimmer_1))
            }.also { content.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        }
    }

    private fun removeBackgroundView() {
        context?.let {
            val activity = ActivityFinder.findActivity(it) ?: return
            val content: FrameLayout =
                activity.window?.decorView?.findViewById(android.R.id.content) ?: return
            // Nulling the field after removal makes a second call do nothing.
            backgroundView?.let {
                content.removeView(it)
                backgroundView = null
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Screen width and height change with rotation, so the layout sizes are worked out again.
        adjustLayoutWidths()
    }

    fun setDismissCallback(call:  (String?) -> Unit) {
        dismissCallback = call
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun initConversation(savedInstanceState: Bundle?) {
        viewModel?.setPage(ChatScene.StoryChat.pageName)
        viewModel?.qaEntity = entity
        // Uses the entity's biz params, or the StoryPedia scene with appId when there are none.
        // The conversation id becomes null when it is missing or not numeric.
        viewModel?.openConversation(
            OpenConversationRequest(
            entity?.bizParams ?: BizParams(appId, BizScenes.StoryPedia.value.toLong()),
            entity?.conservationid?.toLongOrNull()
        ))
    }

    override fun observeConversationStatus() {
        // bindAll connects the registered components to the view model before status updates
        // begin.
        viewModel?.let { bindAll(this, it) }
        viewModel?.conversationStatus?.observe(this) { status ->
            when (status) {
                ConversationStatus.SUCCESS -> {
                    val ganView = requireView().findViewById<TutorBaseEmptyView>(R.id.lc)
                    ganView.updateStatus(LoadResult.FINISH_LOAD)
                    ganView.hide()

                    // On success the loading view is hidden, the story entity is sent to the view
                    // model as a setting event, and the conversation id the view model now holds
                    // is reported.
                    viewModel?.onConversationSettingChanged(StoryChatQAEvent(entity))
                    viewModel?.getConversationCallback()?.addCustomParams(HashMap<String, String?>())
                    reportParams.addParams(mapOf("conversation_id" to viewModel?.conversationId))
                }
                ConversationStatus.LOADING -> {
                    val ganView = requireView().findViewById<TutorBaseEmptyView>(R.id.lc)
                    ganView.show()
                    ganView.updateStatus(LoadResult.START_LOAD)
                }
                ConversationStatus.FAILED -> {
                    val ganView = requireView().findViewById<TutorBaseEmptyView>(R.id.lc)
                    ganView.show()
                    // The retry action sends the same request as initConversation, which moves the
                    // status back through LOADING.
                    ganView.updateStatus(LoadResult.NET_ERROR) {
                        viewModel?.openConversation(OpenConversationRequest(
                            entity?.bizParams ?: BizParams(appId, BizScenes.StoryPedia.value.toLong()),
                            entity?.conservationid?.toLongOrNull()
                        ))
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

}
