/*
 * Hosts one chat child fragment, tagged "chat_core_slice" and placed in R.id.lb, and rebuilds it
 * whenever the account changes. An account change marks the host dirty, removes the child, and
 * queues a task that re-adds the child and reloads the robot list once the fragment is resumed.
 * Robot status from the view model is forwarded to the child through ConversationCallback.
 * Incoming intents become a pending task that runs at once if a child exists, or later when a
 * ConversationCallback child attaches. Send and receive results from the child set two flags, and
 * onScreenReady reads and resets them to decide whether to try the praise dialog.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ChatTabEventReporter
import com.bytedance.edu.tutor.im.business.chatTab.conversation.ConversationCallback
import com.bytedance.edu.tutor.im.business.chatTab.config.GetRobotStatus
import com.bytedance.edu.tutor.im.business.chatTab.config.PushEnterParams
import com.bytedance.edu.tutor.im.business.chatTab.databinding.ChatTabHomeLayoutBinding
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatTabHomeViewModel
import com.bytedance.edu.tutor.im.business.contract.CountProvider
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.edu.tutor.lifecycle.fragmentViewModels
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.notice.NoticeManager
import com.bytedance.edu.tutor.praisedialog.TutorPraiseDialogManager as PraiseDialogManager
import com.bytedance.edu.tutor.praisedialog.PraiseDialogType
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.ies.bullet.kit.resourceloader.c.d
import com.bytedance.router.i
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.Gson
import com.ss.android.agilelogger.ALog
import hippo.api.turing.user_popup.kotlin.PopupScene
import org.json.JSONObject

/**
 * Reports an unread count that is always 0.
 */
class ChatTabHomeFragment : ScreenBaseFragment(), CountProvider {
    companion object {
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding!! is valid only while the view
     * exists.
     */
    private var binding: ChatTabHomeLayoutBinding? = null
    /**
     * Taken from the first robot on a SUCCESS status; it tags reported events and picks which
     * robot list update is forwarded.
     */
    var robotId: Long? = null
    /**
     * Overwritten by each handled intent and passed as sessionId when a conversation is
     * initialized.
     */
    var coldPushId: Long? = null
    private var pushId: Long? = null
    /**
     * Queued by an account change and run in onResume, or at once if already resumed; the task
     * sets this back to null.
     */
    var onResumeTask: Runnable? = null
    /**
     * Holds only the latest intent's handling and is cleared when that handling finishes, so a
     * later child attach does not replay it.
     */
    var pendingIntentTask: Runnable? = null
    /**
     * Both flags must be true at onScreenReady for the praise dialog to be tried.
     */
    private var hasSentMessage = false
    private var hasReceivedMessage = false
    private var apmSceneId: Int? = null
    /**
     * Replaced each time a new child is created, so activity results reach the current child only.
     */
    private var callResultListener: ((Long, String) -> Unit)? = null

    /**
     * Installed on every new child via setProxy: reportEvent merges values into the page params,
     * and flush sends them as a loading_page event.
     */
    private val chatCoreListener: ChatTabEventReporter = object : ChatTabEventReporter {
        override fun reportEvent(map: Map<String, Any?>) {
            val commonParams = mapOf("robot_id" to robotId.toString(), "is_landing" to "0")
            getPageInfo().pageParams.putAll(commonParams)

            // The event map is added after the common params, so on a key clash the event's value
            // wins.
            if (map != null) {
                getPageInfo().pageParams.putAll(map)
            }
        }

        override fun flush() {
            // region [id="chatTabHome"]
            // Report the loading_page during flush.
            val p = JSONObject()
            p.put("page_name", "dialogue_homepage")
            // has_landing
            p.put("has_landing", viewModel.snapshotRobots().firstOrNull()?.hasLanding)
            // common params
            getPageInfo().pageParams.map { p.put(it.key, it.value) }

            TutorEventTracker.trackEvent("loading_page", p, context = AppContextHolder.getAppContext())
            // endregion
        }
    }
    /**
     * Starts true so the first addChatFragment always creates a child, and each account change
     * sets it again. While it is true, findChatFragment removes any existing child.
     */
    var isDirty: Boolean = true
    /**
     * Starts at -1, so the first account emission counts as the same account only if its id is
     * also -1.
     */
    var lastAccountId: Long = -1

    init {
        isUserVisible = true
    }

    val viewModel: ChatTabHomeViewModel by fragmentViewModels(ChatTabHomeViewModel::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fires for any attached child implementing ConversationCallback, covering intents that
        // arrive before the child exists.
        val listener = FragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is ConversationCallback -> {
                    pendingIntentTask?.run()
                }
            }
        }
        childFragmentManager.addFragmentOnAttachListener(listener)
        // The listener is removed when this fragment is destroyed, so it does not outlive the
        // fragment.
        this.doOnDestroy {
            childFragmentManager.removeFragmentOnAttachListener(listener)
        }

        childFragmentManager.setFragmentResultListener("send_or_receive_msg", this) { requestKey, result ->
            onSendOrReceiveResult(requestKey, result)
        }
    }

    /**
     * A missing is_send reads as false, so it counts as a received message.
     */
    private fun onSendOrReceiveResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "send_or_receive_msg" -> {
                val isSend = result.getBoolean("is_send")
                if (isSend) {
                    hasSentMessage = true
                } else {
                    hasReceivedMessage = true
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChatTabHomeLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Runs in this order: the page enter report, then any queued account task (which may add
        // the child and load robots), then the notice.
        reportEnterPage("dialogue_homepage")
        onResumeTask?.run()
        // onPause uses the same path string, so every enter is paired with a leave.
        NoticeManager.onPageEnter("//home/main?home_index=${TabType.ChatTab.id}")
    }

    override fun onPause() {
        super.onPause()
        NoticeManager.onPageLeave("//home/main?home_index=${TabType.ChatTab.id}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getPageName(): String {
        return "dialogue_homepage"
    }

    override fun initViews() {

        val scheme = arguments?.getString("home_scheme")
        // A non-empty home_scheme argument is turned into an intent and handled like any incoming
        // intent.
        if (!scheme.isNullOrEmpty()) {
            i.a(context, scheme).buildIntent()?.let {
                handleIntent(it)
            }
        }
    }

    override fun initScreen() {
    }

    override fun onScreenReady() {
        if (hasReceivedMessage && hasSentMessage && PraiseDialogManager.checkPreconditions()) {
            PraiseDialogManager.tryShowDialog(
                from = getPageName(),
                scene = PopupScene.CONVERSATION,
                type = PraiseDialogType.QUESTION
            )
        } else {
            // The first missing condition is logged, e.g. with neither flag set the reason is "not
            // receive any message."
            val reason = when {
                !hasReceivedMessage -> "not receive any message."
                !hasSentMessage -> "not send any message."
                else -> "pre condition has some error."
            }
            ALog.i("PraiseDialogManager", "try show praise dialog error, because $reason")
        }
        // Both flags are reset either way, so each screen-ready cycle needs a fresh send and
        // receive.
        hasSentMessage = false
        hasReceivedMessage = false
    }

    override fun getUnreadCount(): Int {
        return 0
    }

    /**
     * Returns the existing child when it is present and the host is not dirty. Otherwise a new
     * child replaces the container's contents. While dirty, findChatFragment has already removed
     * the old child.
     */
    fun addChatFragment(isReuse: Boolean): ConversationCallback? {
        Logger2.info("ChatTabHomeFragment", "Prepare to addFragment")
        val fragment = findChatFragment()
        if (fragment != null && !isDirty) {
            Logger2.info("ChatTabHomeFragment", "addFragment return: exist & not dirty")
            return fragment
        }
        val coreFragment = ChatCoreFragment.newInstance(isReuse)
        coreFragment.setProxy(chatCoreListener)
        callResultListener = coreFragment.getCallResultHandler()
        this.childFragmentManager.beginTransaction().apply {
            // This is cleared before commitNow because the commit attaches the child at once. That
            // fires the attach listener and any pending intent, both of which call
            // findChatFragment. If the flag were still true, findChatFragment would remove the new
            // child.
            isDirty = false
            replace(R.id.lb, coreFragment, "chat_core_slice")
            // Run now, so that the robot list's init, which may come first, finds the new fragment.
            commitNowAllowingStateLoss()
        }
        Logger2.info("ChatTabHomeFragment", "real addFragment done")
        return coreFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.info(
            "ChatTabHomeFragment",
            "onActivityResult " +
                    "requestCode=$requestCode " +
                    "resultCode=$resultCode " +
                    "data!=null " + (data != null)
        )
        when {
            // Acts only for this request code with RESULT_OK, and only while this fragment is
            // neither detached nor being removed. Missing extras become a duration of 0 and an
            // empty call id.
            requestCode == 65538 &&
                resultCode == Activity.RESULT_OK &&
                !this.isDetached && !isRemoving -> {
                val callDuration = data?.getLongExtra("key_call_notification_result_call_duration", 0L) ?: 0L
                val callId = data?.getStringExtra("key_call_notification_result_call_id") ?: ""
                callResultListener?.invoke(callDuration, callId)
            }
            else -> {}
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        // Captured by the account callback: the first emission keeps the trace started here, and
        // later emissions close it and start a new one.
        var isFirstInit = true
        apmSceneId = SceneTraceManager.startTraceWithBuilder("apm_conversation_open") {
            bindLifecycle(viewLifecycleOwner)
            setParams {
                set("first_init", 1)
            }
        }

        AccountServiceWrapper.monitorAccountChanged(viewLifecycleOwner.lifecycleScope, listOf("scope_account_id")) {
            Logger2.info("ChatTabHomeFragment", "Account state changed: $it, firstInit=$isFirstInit")
            // A logged-in account uses its account id, or 0 if there is none; otherwise
            // additionalInfo.id is used. E.g. switching from 5 to 7 gives isSameAccount false,
            // while re-emitting 7 gives reuse true.
            val accountId = if (it.logged) it.accountInfo?.id ?: 0L else it.additionalInfo.id
            val isSameAccount = lastAccountId == accountId
            lastAccountId = accountId

            // The child is torn down on every emission, even for the same account; re-adding waits
            // for resume.
            isDirty = true
            ALog.i("ChatTabHomeFragment", "remove and add")
            removeChatFragment()

            onResumeTask = Runnable {
                ALog.i("ChatTabHomeFragment", "add fragment from account change")
                addChatFragment(isReuse = isSameAccount)
                showApmScene(isFirstInit)
                isFirstInit = false
                onResumeTask = null
            }
            if (isResumed) {
                onResumeTask?.run()
            }
        }
        AccountServiceWrapper.monitorLoginState(viewLifecycleOwner.lifecycleScope) { userInfo ->
            Logger2.info("ChatTabHomeFragment", "Account delete by user.")
            // Clears the stored user trace whenever the login state callback fires.
            ChatSp.eraseUserTrace()
        }
    }

    /**
     * The task is stored before the lookup, so an intent with no child yet still runs when the
     * child attaches. A newer intent replaces an older pending one.
     */
    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        // coreFragment may null at this moment.
        pendingIntentTask = Runnable { handlePendingIntent(intent) }
        // While dirty, this lookup removes the child and yields null, so the task waits for the
        // next attach.
        findChatFragment()?.run {
            pendingIntentTask?.run()
        }
    }

    private fun handlePendingIntent(intent: Intent) {
        val uri = intent.data

        val coldPushId = uri?.getQueryParameter("cold_push_id")
        val pushId = uri?.getQueryParameter("push_id")
        val conversationId = uri?.getQueryParameter("conversation_id")
        val locateMsgId = uri?.getQueryParameter("locate_msg_id")?.toLongOrNull()
        val imageInfoStr = uri?.getQueryParameter("image_info")
        // A missing or non-numeric value gives 0 here, while locateMsgId becomes null in that
        // case.
        val imageDetectionId = uri?.getQueryParameter("image_detection_id")?.toLongOrNull() ?: 0
        val photoEnterMethod = uri?.getQueryParameter("photo_enter_method_for_tracker")
        val queryText = uri?.getQueryParameter("query_text")
        val entryFrom = uri?.getQueryParameter("enter_from") ?: "push"
        // Only exactly "true" or "false" parse; any other value gives null.
        val isSearch = uri?.getQueryParameter("is_search")?.toBooleanStrictOrNull()
        val intentionStatus = uri?.getQueryParameter("intention")?.toIntOrNull()
        val subIntention = uri?.getQueryParameter("sub_intention")?.toIntOrNull()
        val coreFragment = findChatFragment()
        // Both fields are overwritten on every intent, becoming null when the parameter is absent
        // or non-numeric.
        this.coldPushId = coldPushId?.toLongOrNull()
        this.pushId = pushId?.toLongOrNull()
        // A text submission needs both cold_push_id and conversation_id to be non-empty.
        if (!coldPushId.isNullOrEmpty()) {
            if (!conversationId.isNullOrEmpty()) {
                coreFragment?.onTextSubmitted(conversationId, coldPushId)
            }
        }
        if (locateMsgId != null && d.a.b(conversationId)) {
            coreFragment?.onConversationReady(locateMsgId)
        }
        // A JSON parse failure is only logged; the checks that follow still run.
        if (imageInfoStr != null) {
            try {
                val image = Gson().fromJson<Image>(imageInfoStr, Image::class.java)
                coreFragment?.onImagePicked(image, imageDetectionId, photoEnterMethod ?: "")
            } catch (e: Exception) {
                ALog.e("ChatTabHomeFragment", "send img failed")
            }
        }
        if (queryText != null) {
            ALog.e("ChatTabHomeFragment", "send push msg $pushId")
            // Passes the parsed this.pushId, which is null if the raw value is not numeric.
            coreFragment?.onPushEnter(PushEnterParams(queryText, entryFrom, this.pushId, isSearch, intentionStatus, subIntention))
        }
        pendingIntentTask = null
    }

    override fun initData() {
        // Each emission is destructured into the robot list and its load status.
        viewModel.robotStatusLiveData().observe(viewLifecycleOwner) { (list, status) ->
            when (status) {
                GetRobotStatus.UNKNOWN, GetRobotStatus.LOADING -> {
                    ALog.i("ChatTabHomeFragment", "loading robot list")
                    findChatFragment()?.reset()
                }
                GetRobotStatus.SUCCESS -> {
                    val robot = list.firstOrNull()
                    robotId = robot?.robotId
                    ALog.i("ChatTabHomeFragment", "has robot config")
                    // With no robot in the list, the conversation id falls back to 0 and robotId
                    // becomes null.
                    findChatFragment()?.initConversation(
                        id = robot?.conversationId ?: 0,
                        robot = robot,
                        sessionId = coldPushId
                    )
                }
                GetRobotStatus.FAILED -> {
                    ALog.e("ChatTabHomeFragment", "get robot list failed")
                    // On failure the child finishes, and then the APM trace is restarted as a
                    // non-first init.
                    findChatFragment()?.onFinished { showApmScene(false) }
                }
            }
        }
        viewModel.robotListLive.observe(viewLifecycleOwner) { robots ->
            robots.firstOrNull { it.robotId == robotId }?.let {
                ALog.i("ChatTabHomeFragment", "update robot info")
                findChatFragment()?.onRobotChanged(it)
            }
        }
    }

    /**
     * Always reloads the robot list. On a non-first init it also closes the old trace and opens a
     * new one bound to this fragment's lifecycle rather than the view's.
     */
    fun showApmScene(firstInit: Boolean) {
        viewModel.loadRobotList()
        if (!firstInit) {
            apmSceneId?.let {
                SceneTraceManager.finishTraceAsClosed(it)
            }
            apmSceneId = SceneTraceManager.startTraceWithBuilder("apm_conversation_open") {
                bindLifecycle(this@ChatTabHomeFragment)
                setParams {
                    set("first_init", 0)
                }
            }
        }
    }

    fun removeChatFragment() {
        // Child transactions run only while this fragment is added to its host.
        if (isAdded) {
            val fragment = findChatFragment()
            fragment?.also {
                childFragmentManager.beginTransaction().run {
                    remove(it as Fragment)
                    commitNowAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Returns null when not added. When dirty, it also removes any tagged child and returns null,
     * so calling it can change the child fragments.
     */
    fun findChatFragment(): ConversationCallback? {
        if (!isAdded) {
            return null
        }
        val fragment = this.childFragmentManager.findFragmentByTag("chat_core_slice") as? ConversationCallback
        return if (isDirty) {
            fragment?.also {
                childFragmentManager.beginTransaction().run {
                    remove(it as Fragment)
                    commitNowAllowingStateLoss()
                }
            }
            null
        } else {
            fragment
        }
    }
}
