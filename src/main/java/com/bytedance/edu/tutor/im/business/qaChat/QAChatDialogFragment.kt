/*
 * Hosts a question-and-answer chat in a frameless full-screen dialog, with the chat panel pinned
 * to the right edge and sized to the shorter screen side. The view model is created in onCreate,
 * and the window is set up before the layout is inflated. Three views in the layout are then
 * registered as chat components and bound to that view model, and the conversation is opened from
 * the optional entity or from defaults. An observer on the conversation status drives the empty
 * view through loading, a network error with retry, and a delayed hide, while report parameters
 * are refreshed at view creation, on success, on pause and on dismiss.
 */
package com.bytedance.edu.tutor.im.business.qaChat

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.bytedance.edu.tutor.account.VisitorModeType
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.framework.base.page.BaseDialogFragment
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntityHolder
import com.bytedance.edu.tutor.im.business.qaChat.widget.BotInfoWidget
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatComponentHost
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.ChatHostProxy
import com.bytedance.edu.tutor.im.common.component.addComponent
import com.bytedance.edu.tutor.im.common.component.attachProxy
import com.bytedance.edu.tutor.im.common.component.bindAll
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.util.DeviceUtils
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.WindowUtil
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import androidx.core.view.updatePadding
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.uikit.statusbar.StatusBarUtils
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.turing.question_search.detection.kotlin.DetectionType

/**
 * The entity may be null, in which case the conversation opens with default BizParams and no
 * conversation id. ChatHost calls go to a ChatComponentHost created for each fragment instance.
 */
class QAChatDialogFragment(@JvmField val entity: QAChatEntity? = null) : BaseDialogFragment(),
    ChatHost by ChatComponentHost() {

    /**
     * Set only in onCreate, so every use is null-safe and does nothing before then.
     */
    @JvmField
    var viewModel: QAChatViewModel? = null
    /**
     * Receives the view model's conversation id at dismiss time, which is null if no view model or
     * id exists yet.
     */
    private var dismissCallback: ((String?) -> Unit)? = null

    @JvmField
    var aid: Long

    init {
        MethodCollector.i(7801)
        val service = getService(AppInfoService::class)
        // A missing service or a non-numeric aid gives 0; for example, "1234" gives 1234 and null
        // gives 0.
        aid = service?.getAid()?.toLongOrNull() ?: 0L
        MethodCollector.o(7801)
    }

    override fun fragmentLayoutId(): Int {
        return R.layout.fragment_qa_chat
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog window can be null, and then all window setup is skipped.
        val window = dialog?.window
        if (window != null) {
            // 48 = SOFT_INPUT_ADJUST_NOTHING
            window.setSoftInputMode(48)
            // No dim and a transparent status bar, so the page draws its own background behind the
            // status bar.
            window.setDimAmount(0.0f)
            window.statusBarColor = 0
            val context = window.context
            // Light mode applies the shared status bar style, while dark mode makes the window
            // fullscreen instead.
            if (!DeviceUtils.isDarkMode(context)) {
                WindowUtil.applyStatusBarStyle(window)
            } else {
                // 1024 = FLAG_FULLSCREEN
                window.addFlags(1024)
            }
        }
        // The window must be configured before super inflates fragmentLayoutId's layout.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustLayoutWidths()
        // The entrance type falls back to 0 when any link in the chain is null, while
        // conversation_id may be reported as null.
        reportParams.addParams(
            mapOf(
                "conversation_id" to entity?.conversationId,
                "qa_enter_method" to (entity?.bizParams?.qaBizParams?.entranceType ?: 0)
            )
        )
        val context = context
        // A null context falls through to the light back arrow.
        if (context != null && DeviceUtils.isDarkMode(context)) {
            this.view?.findViewById<ImageView>(R.id.back)?.setImageResource(R.drawable.nav_btn_arrow_left_n_dark)
        } else {
            this.view?.findViewById<ImageView>(R.id.back)?.setImageResource(R.drawable.nav_btn_arrow_left_n)
        }
    }

    /**
     * Every panel gets the smaller of screen width and height, full height (-1 is MATCH_PARENT)
     * and right gravity. For example, a 2400x1080 landscape screen gives a 1080-wide panel against
     * the right edge.
     */
    private fun adjustLayoutWidths() {
        val context = context
        if (context != null) {
            val c = UiUtil.getScreenWidth(context)
            val c2 = UiUtil.getScreenHeight(context)
            // The !! operators throw if the view or these ids are absent, so this must run only
            // after the view exists.
            val frameLayout = view?.findViewById<FrameLayout>(R.id.qa_main_bg)!!
            // The top padding equals the status bar height, which keeps content below the
            // transparent status bar.
            frameLayout.updatePadding(top = StatusBarUtils.getStatusBarHeight(context))
            val relativeLayout = view?.findViewById<RelativeLayout>(R.id.main_chat_dialog)
            val layoutParams = FrameLayout.LayoutParams(if (c < c2) c else c2, -1)
            // 5 = Gravity.RIGHT
            layoutParams.gravity = 5
            relativeLayout!!.layoutParams = layoutParams
            val tutorBaseEmptyView = view?.findViewById<TutorBaseEmptyView>(R.id.chat_empty_view)
            val layoutParams2 = FrameLayout.LayoutParams(if (c < c2) c else c2, -1)
            layoutParams2.gravity = 5
            tutorBaseEmptyView!!.layoutParams = layoutParams2
            val frameLayout2 = view?.findViewById<FrameLayout>(R.id.footerContainer)
            // This is the same minimum as above with the comparison reversed.
            val layoutParams3 = FrameLayout.LayoutParams(if (c >= c2) c2 else c, -1)
            layoutParams3.gravity = 5
            frameLayout2!!.layoutParams = layoutParams3
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 2 = STYLE_NO_FRAME
        setStyle(2, R.style.Tutor_Theme_Middle_Router_Fullscreen)
        // Scoped to this fragment, so the view model outlives configuration changes of the
        // fragment.
        viewModel = ViewModelProvider(this).get(QAChatViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Stamped on every resume, including returns from the background.
        viewModel?.lastUpdateTime = System.currentTimeMillis()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The last message id is recorded before the callback runs and before super finishes
        // dismissing.
        reportParams.addParams(mapOf("message_id" to viewModel?.chatUIState?.value?.getLastMsgID()))
        dismissCallback?.invoke(viewModel?.conversationId)
        super.onDismiss(dialog)
    }

    override fun onPause() {
        // Voice playback and queued auto speech stop first, and sent statuses are cleared after
        // super.onPause.
        viewModel?.stopVoiceAndClearAutoSpeechQueue()
        reportParams.addParams(mapOf("message_id" to viewModel?.chatUIState?.value?.getLastMsgID()))
        super.onPause()
        viewModel?.chatTracker?.clearSentStatuses()
    }

    override fun initView() {
        emptyHook()
        // Both the bot header's close button and a tap on the background dismiss the dialog.
        view?.findViewById<BotInfoWidget>(R.id.botInfo)!!.setCloseBtnClickCallback { dismiss() }
        val frameLayout = view?.findViewById<FrameLayout>(R.id.qa_main_bg)!!
        frameLayout.setClickListener { dismiss() }
        val relativeLayout = view?.findViewById<RelativeLayout>(R.id.main_chat_dialog)!!
        // Swallows clicks so they do not reach the dismissing background.
        relativeLayout.setClickListener { }
    }

    /** The bot's header, the message list and the input of the layout are the chat components of this page. */
    override fun initChatComponents() {
        attachProxy(object : ChatHostProxy {
            // This reads the field on each call, so components see whatever view model is current.
            override fun getViewModel(): BaseIMViewModel? = viewModel
        })
        listOf(R.id.botInfo, R.id.common_list_container, R.id.common_chat_input_widget).forEach {
            // Each id must resolve to a ChatComponent, or the cast throws.
            val component = requireView().findViewById<View>(it) as ChatComponent
            component.setIChatHost(this)
            component.setEventDispatcher(eventDispatcher)
            addComponent(component)
        }
        // Components are bound only when a view model exists.
        viewModel?.let { bindAll(this, it) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation swaps width and height, so the sizes are recomputed.
        adjustLayoutWidths()
    }

    private fun emptyHook() {
    }

    fun setDismissCallback(call: (String?) -> Unit) {
        // Replaces any earlier callback, so only one is kept.
        dismissCallback = call
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initConversation(bundle: Bundle?) {
        // Correct detection maps to the homework-correct mode, single or multi questions map to
        // pic search, and anything else, including a null entity, passes null.
        viewModel?.setPage(
            ChatScene.QAChat.pageName,
            when (entity?.detectionType) {
                DetectionType.Correct -> VisitorModeType.HomeworkCorrectRecClick
                DetectionType.SingleQuestion, DetectionType.MultiQuestion -> VisitorModeType.PicSearchRecClick
                else -> null
            }
        )
        // A conversation id that is missing or not numeric is sent as null.
        viewModel?.openConversation(
            OpenConversationRequest(
                entity?.bizParams ?: BizParams(aid, BizScenes.MiddleSchoolQA.value.toLong()),
                entity?.conversationId?.toLongOrNull()
            )
        )
        Subject.findByValue(entity?.bizParams?.qaBizParams?.subject ?: 0)
    }

    override fun observeConversationStatus() {
        // The observer is tied to the fragment's lifecycle, so updates stop when the fragment
        // stops observing.
        viewModel?.conversationStatus?.observe(this) { status ->
            when (status) {
                ConversationStatus.LOADING -> {
                    // The loading state shows the empty view, which throws if it is missing.
                    val emptyView = view?.findViewById<TutorBaseEmptyView>(R.id.chat_empty_view)!!
                    emptyView.show()
                    emptyView.updateStatus(LoadResult.START_LOAD)
                }
                ConversationStatus.SUCCESS -> {
                    // This runs only when the entity has a non-zero createTime. loading_time is
                    // the elapsed milliseconds; for example, createTime 1000 and now 1800 give
                    // 800.
                    if ((entity?.createTime ?: 0L) != 0L) {
                        viewModel?.getConversationCallback()?.removeCustomParams(
                            hashMapOf(
                                "search_id" to entity?.bizParams?.qaBizParams?.searchId,
                                "query_id" to entity?.detectionId,
                                "photo_search_result_id" to entity?.bizParams?.qaBizParams?.resId,
                                "photo_search_subject" to entity?.bizParams?.qaBizParams?.subject,
                                "photo_search_grade" to entity?.bizParams?.qaBizParams?.department,
                                "loading_type" to "frame_loading",
                                "loading_time" to System.currentTimeMillis() - (entity?.createTime ?: 0L)
                            )
                        )
                    }
                    // Hide the loading view shortly after the conversation is ready.
                    view?.findViewById<TutorBaseEmptyView>(R.id.chat_empty_view)?.postDelayed({
                        // The view is looked up again after 500 ms, so a destroyed view makes this
                        // a no-op instead of a crash.
                        view?.findViewById<TutorBaseEmptyView>(R.id.chat_empty_view)?.updateStatus(LoadResult.FINISH_LOAD)
                        view?.findViewById<TutorBaseEmptyView>(R.id.chat_empty_view)?.gone()
                    }, 500L)
                    // The entity's settings are passed on only when an entity was given.
                    entity?.let { viewModel?.onConversationSettingChanged(QAChatEntityHolder(it)) }
                    viewModel?.getConversationCallback()?.addCustomParams(HashMap())
                    // Reports the view model's conversation id, which is known now even if the
                    // entity gave none.
                    reportParams.addParams(
                        mapOf(
                            "conversation_id" to viewModel?.conversationId,
                            "qa_enter_method" to (entity?.bizParams?.qaBizParams?.entranceType ?: 0)
                        )
                    )
                    // Loads the message list once the conversation has been opened.
                    viewModel?.reloadItemList(false)
                }
                ConversationStatus.FAILED -> {
                    val emptyView = view?.findViewById<TutorBaseEmptyView>(R.id.chat_empty_view)!!
                    emptyView.show()
                    emptyView.updateStatus(LoadResult.NET_ERROR) {
                        // Retry sends the same request that initConversation built, including the
                        // same fallback BizParams.
                        viewModel?.openConversation(
                            OpenConversationRequest(
                                entity?.bizParams ?: BizParams(aid, BizScenes.MiddleSchoolQA.value.toLong()),
                                entity?.conversationId?.toLongOrNull()
                            )
                        )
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
