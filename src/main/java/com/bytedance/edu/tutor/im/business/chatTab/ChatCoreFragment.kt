/*
 * Hosts one chat conversation inside the chat tab. onViewCreated registers the layout's
 * ChatComponent children with this host, binds them to ChatCoreViewModel, and maps the view
 * model's conversation status onto the empty view's loading, error and hidden states. Requests to
 * open a conversation arrive through the ConversationCallback methods, which pass the id and robot
 * to the delegated ConversationInitializer and then to openConversation. binding and the component
 * lists live only between onCreateView and onDestroyView, while the view model, reporter and
 * imageSent live as long as the fragment.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.im.business.call.view.CallNotifyView
import com.bytedance.edu.tutor.im.business.chatTab.config.PushEnterParams
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ChatTabEventReporter
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ConversationCallback
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ConversationInitializer
import com.bytedance.edu.tutor.im.business.chatTab.conversation.create
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ChatCoreLayoutBinding
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponentHost
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ChatHostProxy
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.im.common.component.attachProxy
import com.bytedance.edu.tutor.im.common.component.bindAll
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.placeholder.LoadResult
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.turing.user_frame.kotlin.CyberRobot
import com.edu.k12.hippo.model.kotlin.Image
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The chat tab's conversation page. ChatTabHomeFragment adds it under the tag "chat_core_slice" and
 * drives it through ConversationCallback; the card list, input panel and title bar of its layout
 * are chat components bound to its ChatCoreViewModel.
 */
class ChatCoreFragment : Fragment(), ConversationCallback,
    ConversationInitializer by create("ChatCoreFragment"), ChatHost by ChatComponentHost() {

    companion object {
        private const val ARG_IS_REUSE = "is_reuse"

        /**
         * isReuse is true when the fragment replaces one of the same account; the cold start is then
         * skipped.
         */
        fun newInstance(isReuse: Boolean): ChatCoreFragment {
            return ChatCoreFragment().apply {
                arguments = bundleOf(ARG_IS_REUSE to isReuse)
            }
        }
    }

    /**
     * Null before onCreateView and after onDestroyView; the callbacks below check it, so they do
     * nothing while there is no view.
     */
    var binding: ChatCoreLayoutBinding? = null
    /**
     * Created on first access through the store and factory getters for this fragment.
     */
    val viewModel: ChatCoreViewModel by ViewModelLazy(
        ChatCoreViewModel::class,
        ViewModelStoreGetter(this),
        ViewModelFactoryGetter(this)
    )

    /** Falls back to 0 when the service is missing or its aid is not numeric. */
    val appId: Long = getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L

    /** The conversation last opened; null opens a new one (the robot list gives 0 for it). */
    var conversationId: Long? = null
    /**
     * Set only by onImagePicked and sent as the last field of each OpenConversationRequest.
     */
    var imageSent: Boolean = false
    /**
     * Set through setProxy; on each SUCCESS status it is given the conversation id and then
     * flushed.
     */
    private var reporter: ChatTabEventReporter? = null

    fun setProxy(reporter: ChatTabEventReporter) {
        this.reporter = reporter
    }

    /**
     * False when there are no arguments or the key is absent.
     */
    fun shouldSkipColdStart(): Boolean = arguments?.getBoolean(ARG_IS_REUSE) == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, ahead of onViewCreated, so the proxy is in place before any
        // component is added; it returns the lazily created view model.
        attachProxy(object : ChatHostProxy {
            override fun getViewModel(): BaseIMViewModel = viewModel
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ChatCoreLayoutBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The list, input panel and title bar of the layout are the chat components of this host.
        binding.rootView.children.filterIsInstance<ChatComponent>().forEach { component ->
            component.setIChatHost(this)
            component.setEventDispatcher(eventDispatcher)
            addComponent(component)
        }
        // Runs after the loop so that every component found is bound. Only direct children of
        // rootView are scanned, and the view lifecycle owner ties the binding to this view.
        bindAll(viewLifecycleOwner, viewModel)

        // Observed with the view's lifecycle, so the empty view is only touched while this binding
        // is current.
        viewModel.conversationStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                ConversationStatus.LOADING -> {
                    ALog.i("ChatCoreFragment", "ConversationStatus.LOADING")
                    binding.emptyView.visibility = View.VISIBLE
                    binding.emptyView.startLottieLoading("", "", ApplyLottieMargins)
                }
                ConversationStatus.SUCCESS -> {
                    ALog.i("ChatCoreFragment", "ConversationStatus.SUCCESS")
                    binding.emptyView.updateStatus(LoadResult.FINISH_LOAD)
                    binding.emptyView.visibility = View.GONE
                    reporter?.reportEvent(mapOf("conversation_id" to viewModel.conversationId))
                    reporter?.flush()
                    // The scroll runs in the view's scope, so it is cancelled if the view goes
                    // away first.
                    viewLifecycleOwner.lifecycleScope.launch { scrollChatListAfterDelay() }
                }
                ConversationStatus.FAILED -> {
                    ALog.e("ChatCoreFragment", "ConversationStatus.FAILED")
                    binding.emptyView.visibility = View.VISIBLE
                    // The error state's retry action is OpenConversationRetry for this fragment.
                    binding.emptyView.updateStatus(LoadResult.NET_ERROR, OpenConversationRetry(this))
                }
                else -> {}
            }
        }
        // Only a change of the TTS downgrade after the first config refreshes the last card.
        viewLifecycleOwner.lifecycleScope.launch {
            // A new config counts as a repeat of the last one passed unless TtsDowngradeComparator
            // returns true; drop(1) then skips the first config, which always passes. With configs
            // A, B, C where only C compares true against A: A is dropped, B is held back, and C
            // refreshes the card.
            viewModel.conversationConf.asFlow()
                .filterNotNull()
                .distinctUntilChanged { old, conf -> !TtsDowngradeComparator(old, conf) }
                .drop(1)
                .collect(RefreshLastItemCollector(this@ChatCoreFragment))
        }
        // A registered init that came before the view runs now.
        initConversation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the next onViewCreated registers only the new view's components.
        components.clear()
        componentMap.clear()
        binding = null
    }

    override fun initConversation(id: Long, robot: CyberRobot?, sessionId: Long?, text: String?) {
        Logger2.info("ChatCoreFragment", "init conversation: id=$id, robot=${robot?.robotId}")
        // The block receives the id and robot from doOnInitConversation and opens the conversation
        // with them.
        doOnInitConversation(id, robot) { conversationId, actualRobot ->
            startConversation(conversationId, actualRobot)
        }
    }

    private fun startConversation(id: Long, robot: CyberRobot?) {
        // The robot's id is kept as pendingConversationId before the open; a null robot stores
        // null.
        viewModel.pendingConversationId = robot?.robotId
        // An id of 0 becomes null and any other id is kept: 0 gives null, 42 gives 42.
        conversationId = id.takeIf { it != 0L }
        // The scene is the integrated chat scene with this app's id, and shouldSkipColdStart tells
        // the view model whether this fragment is a reuse.
        viewModel.openConversation(
            OpenConversationRequest(
                BizParams(appId, BizScenes.IntegratedChat.value.toLong()),
                conversationId,
                null,
                null,
                imageSent
            ),
            shouldSkipColdStart()
        )
    }

    /** Called with the conversation id and cold push id of a push that opened the tab. */
    override fun onTextSubmitted(text: String, enterMethod: String) {
        // Runs ColdStartCoroutine with the text and enter method in the fragment's lifecycle
        // scope, which outlives the view and is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            with(ColdStartCoroutine(this@ChatCoreFragment, text, enterMethod)) { invokeWithScope() }
        }
    }

    override fun onPushEnter(pushTextEvent: PushEnterParams) {
        lifecycleScope.launch {
            with(SendPushCoroutine(this@ChatCoreFragment, pushTextEvent)) { invokeWithScope() }
        }
    }

    override fun onImagePicked(image: Image, id: Long, enterMethod: String) {
        // The conversation then opens without its greeting.
        imageSent = true
    }

    override fun reset() {
        // Does nothing without a view; otherwise the empty view is shown in its start-load state.
        binding?.emptyView?.run {
            visibility = View.VISIBLE
            updateStatus(LoadResult.START_LOAD)
        }
    }

    override fun onFinished(block: () -> Unit) {
        // Without a view the block is dropped; otherwise it becomes the network error state's
        // action through ClearBackgroundAction.
        val emptyView = binding?.emptyView ?: return
        emptyView.visibility = View.VISIBLE
        emptyView.updateStatus(LoadResult.NET_ERROR, ClearBackgroundAction(emptyView, block))
    }

    override fun onRobotChanged(robot: CyberRobot) {
        // Only records the robot's id; no conversation is opened here.
        viewModel.pendingConversationId = robot.robotId
    }

    /** Hands the result of the real-time call page (duration, call id) to this fragment. */
    fun getCallResultHandler(): (Long, String) -> Unit = { duration, callId ->
        activityResultForCall(duration, callId)
    }

    private fun activityResultForCall(duration: Long, callId: String) {
        runCatching {
            // duration is read as milliseconds: 125000 gives 02:05. Minutes are not wrapped into
            // hours, so 3700000 gives 61:40.
            val notifyText = "本次通话 %02d:%02d".format(duration / 60_000, duration / 1000 % 60)
            // Any exception from the formatting or the notice is caught by runCatching and passed
            // to LogActivityResultError.
            ShowCallNotifyAction(this, callId, duration, notifyText).invoke()
        }.onFailure(LogActivityResultError)
    }

    /** The like and dislike of the call notice are reported with the labels the user picked. */
    fun bindCallNotify(view: CallNotifyView, callId: String, duration: Long) {
        // Nothing is set when the view model has no conversation callback; the labels are joined
        // with commas through EvaluateLabelDescription.
        fun report(buttonType: String, labels: List<hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel>) {
            viewModel.getConversationCallback()?.setCustomParams(
                mapOf(
                    "page_name" to "real_time_call_page",
                    "real_time_call_id" to callId,
                    "real_time_call_duration" to duration,
                    "button_type" to buttonType,
                    "label" to labels.joinToString(",", transform = EvaluateLabelDescription)
                )
            )
        }
        view.setClickLike { report("like", it) }
        view.setClickDislike { report("dislike", it) }
    }
}
