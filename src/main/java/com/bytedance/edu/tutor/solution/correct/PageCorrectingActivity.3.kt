package com.bytedance.edu.tutor.solution.correct

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bytedance.crash.d_2
import com.bytedance.edu.common.roma.util.open
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.camera.component.CameraProgressConfig
import com.bytedance.edu.tutor.feedback.TccConfigReporter
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.PageTrackInfo
import com.bytedance.edu.tutor.frontier.IMessageDispatcher
import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.im.common.card.items.ai.CombinedQaCardEntity
import com.bytedance.edu.tutor.im.common.util.AutoSpeechChangedEvent
import com.bytedance.edu.tutor.im.common.util.ImMessageUtils
import com.bytedance.edu.tutor.im.common.util.ImSettingUtils
import com.bytedance.edu.tutor.k.TutorLogger
import com.bytedance.edu.tutor.notice.PageNoticeManager
import com.bytedance.edu.tutor.praisedialog.PraiseDialogHelper
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PageCorrectActivitySchemaModel
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.a.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.bottomlayout.UniteBottomLayout
import com.bytedance.edu.tutor.solution.d.SolutionResultCache
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.ImageCorrectionUtils
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.bytedance.edu.tutor.tools.BackgroundMonitor
import com.bytedance.edu.tutor.tools.DpUtils
import com.bytedance.edu.tutor.tools.ViewAnimationUtils
import com.bytedance.edu.tutor.utils.AppLogger
import com.bytedance.news.common.service.manager.IService
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.edu.tutor.guix.selectable.SelectableCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.user_register.kotlin.BehaviorType
import kotlinx.coroutines.cb
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PageCorrectingActivity : BaseActivity(),
    ChatConfigCallback,
    CorrectSolutionCallbacks,
    SelectableCallback {

    private var job: cb? = null
    private var cachedView: View? = null
    private var isPrepared: Boolean = false

    @JvmField
    var sheetBehavior: CorrectSheetBehavior? = null

    @JvmField
    var isBottomLayoutReset: Boolean = false

    @JvmField
    var needSetGuideLectureShown: Boolean = false

    @JvmField
    var isLoaded: Boolean = false

    @JvmField
    var isContentReady: Boolean = false

    @JvmField
    val enterTime: Long = System.currentTimeMillis()

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val questionPieces: MutableList<QuestionPiece> = ArrayList()

    @JvmField
    val resultCache = SolutionResultCache()

    private val backgroundListener = BackgroundListener()

    private val childFragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
    }

    /**
     * The lazy delegate defers ViewModelProvider until the first getViewModel() call.
     */
    private val viewModel: Lazy<CorrectActivityViewModel> = lazy {
        ViewModelProvider(this).get(CorrectActivityViewModel::class.java)
    }

    private val messageAction = FrontierMessageHandler()

    private val shownGuideSearchIds = HashSet<Long>()

    @JvmField
    val guideEntranceStates = HashMap<Long, Boolean>()

    @JvmField
    val insetFragments: MutableMap<Long, QAChatInsetFragment> = LinkedHashMap()

    /**
     * Insertion order is kept for iteration.
     */
    private val bottomLayoutMap: MutableMap<Long, UniteBottomLayout> = LinkedHashMap()

    lateinit var chatObserver: Observer<ChatStateValue>

    companion object

    private fun getStemFromMsg(): String {
        val conId = getViewModel().getCurrentConversationId()
        // With no anchor message the id falls back to 0L.
        val anchorMsgId = getViewModel().getAnchorMessage()?.let { ImMessageUtils.getAnchorMsgId(it) } ?: 0L
        val chatViewModel = insetFragments[conId]?.chatViewModel
        val targetMsg = chatViewModel?.messageListModel?.b?.firstOrNull { it.msgId == anchorMsgId }
        // The stem stays empty unless the inset fragment's chat view model exists, holds a message
        // with the anchor id, and that message parses as a CombinedQaCardEntity.
        var stem = ""
        if (chatViewModel != null && targetMsg != null) {
            val entity = chatViewModel.getCardParser().parse(targetMsg) as? CombinedQaCardEntity
            entity?.content?.stem?.let { stem = it }
        }
        TutorLogger.i(
            "PAGE_CORRECT",
            "getStemFromMsg conId=$conId anchorMsgId=$anchorMsgId conId=$conId targetMsg=$targetMsg"
        )
        TutorLogger.i("PAGE_CORRECT", "getStemFromMsg stem=$stem")
        return stem
    }

    override fun onResume() {
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity", "onResume", true);

        super.onResume()
        PageNoticeManager.onPageEnter("//question/corret")
        com.bytedance.apm.agent.v2.instrumentation.ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.correct.PageCorrectingActivity", "onResume", false);
    }

    override fun onPause() {
        // The view model's track params are merged into the page track model before
        // super.onPause().
        getTrackModel().appendParams(getViewModel().getTrackParams())
        super.onPause()
        PageNoticeManager.onPageLeave("//question/corret")
    }

    fun performStop() {
        super.onStop()
        // A LearnHistory entry does not report the StreamingPaipiLeave behavior.
        if (getSchemaModel()?.enterType != PageCorrectActivitySchemaModel.EnterType.LearnHistory) {
            getViewModel().reportBehavior(BehaviorType.StreamingPaipiLeave)
        }
    }

    override fun onDestroy() {
        // The guide-lecture-shown setting is written only here, at destroy, and only when the flag
        // was set.
        if (needSetGuideLectureShown) {
            ImSettingUtils.setGuideLectureShown(true)
        }
        TccConfigReporter.clear()
        val dispatcher: IMessageDispatcher? =
            com.bytedance.news.common.service.manager.a.a(IMessageDispatcher::class)
        dispatcher?.unRegisterAction(messageAction)
        // A null token drops every queued runnable and message on the main handler, so none of
        // them runs after the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        BackgroundMonitor.removeListener(backgroundListener)
        super.onDestroy()

        // The host references are cleared so the inset fragments no longer point back at this
        // activity after destroy.
        for (value in insetFragments.values) {
            value.hostCallback = null
            value.hostListener = null
        }
        insetFragments.clear()
        EventBus.getDefault().unregister(this)

        bottomLayoutMap.clear()
        val service: IService? = com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java)
        // If the service is missing, the failure is logged and reported, and the debug dump below
        // is skipped.
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            TutorLogger.e("ServiceManagerWrapper", message)
            d_2.a(message)
        }
        val appInfoService = service as AppInfoService?
        if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())) {
            resultCache.dumpDebugInfo()
        }

        // The child fragment lifecycle callbacks are unregistered last, after the fragment maps
        // are cleared.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(childFragmentLifecycleCallbacks)
    }

    override fun finish() {
        super.finish()

        // 题目批改结果页面finish的时候，加个运镜过渡效果
        val model = getSchemaModel()
        // Only PhotoSearch entries get the fade. Calling overridePendingTransition right after
        // super.finish() replaces the default exit animation.
        if (model?.enterType == PageCorrectActivitySchemaModel.EnterType.PhotoSearch) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            // `all` is true for an empty list, so with no question pieces the praise dialog is
            // still attempted. Otherwise every piece must have a Right, Wrong or HalfRight status.
            val isF = questionPieces.all {
                when (it.correctContent?.status) {
                    QuestionCorrectStatus.Right, QuestionCorrectStatus.Wrong, QuestionCorrectStatus.HalfRight -> true
                    else -> false
                }
            }
            if (isF) {
                PraiseDialogHelper.tryShow(this.getPageName())
            }
        }
    }

    fun getViewModel(): CorrectActivityViewModel = viewModel.value

    override fun updateScrollingChild(view: View) {
        this.sheetBehavior?.setScrollingChild(view);
        (findViewById<CoordinatorLayout>(R.id.correct_activity_upper_root))?.requestLayout()
    }

    fun resetBottomLayout() {
        // The flag records that the bottom layout's vertical offset was reset to 0 and the float
        // layer hidden.
        this.isBottomLayoutReset = true;
        (findViewById<LinearLayout>(R.id.bottom_layout)).translationY = 0f
        (findViewById<FrameLayout>(R.id.float_layer_root))?.let {
            ViewAnimationUtils.hide(it);
        }
    }

    fun refreshGuideLectureEntrance() {
        val hasEntranceSwitch = insetFragments[getViewModel().getCurrentConversationId()]
            ?.chatViewModel?.conversationConf?.value?.guideQaEntranceSwitch ?: false
        // The anchor message is checked only when the conversation config has the guide entrance
        // switch on. The forced flag below shows the entrance either way.
        val hasAnchorEntrance = if (hasEntranceSwitch) {
            getViewModel().getAnchorMessage()?.let { ImMessageUtils.isGuideQaAvailable(it) } ?: false
        } else {
            false
        }
        val isEntranceUp = hasAnchorEntrance || getViewModel().isGuideQaEntranceForced()

        TutorLogger.i(
            "PAGE_CORRECT",
            "guidedLectureView currentConId=${getViewModel().getCurrentConversationId()} hasGuideQaEntrance=$isEntranceUp"
        )

        AppLogger.log(
            "refreshGuideLectureEntrance() -> guidedLectureView currentConId=${getViewModel().getCurrentConversationId()} hasGuideQaEntrance=$isEntranceUp")
        if (isEntranceUp) {
            // Entrance visibility is recorded per conversation id.
            guideEntranceStates[getViewModel().getCurrentConversationId()] = true
            updateFloatWindow()
            // The show event is reported once per search id for the life of this activity, however
            // often the entrance is refreshed.
            if (!shownGuideSearchIds.contains(getViewModel().getSearchId())) {
                shownGuideSearchIds.add(getViewModel().getSearchId())
                getViewModel().reportShowEvent(
                    hashMapOf(
                        Pair("item_type", "guided_explanation"),
                        Pair("show_position", EntranceStrategy.LegacyEntry.value)
                    ), this
                )
            }
        } else {
            guideEntranceStates[getViewModel().getCurrentConversationId()] = false
            hideFloatWindow()
        }
    }

    override fun onCropChanged(inset: Int, sampleSize: Int) {
        (findViewById<GestureCropImageView>(R.id.gesture_crop_image_view))?.updateCrop(
            inset,
            sampleSize
        )
        // The content offset follows the crop inset only while the sheet is not collapsed.
        if (sheetBehavior?.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            adjustContentOffset(inset)
        }
    }

    override fun onGuideHidden() {
        hideFloatWindow()
    }

    override fun onGuideShown() {
        updateFloatWindow()
    }

    override fun getCropRotation(i2: Int): Int {
        // Returns 0 when the crop view is not in the layout.
        return (findViewById<GestureCropImageView>(R.id.gesture_crop_image_view))?.getCropOffset(i2)
            ?: 0
    }

    override fun onNavigateBack() {
        // An entry from a tab only finishes. Any other entry also opens the photo search page with
        // HomeworkCorrectionResult as its enter type.
        if (getSchemaModel()?.schemaExtraParams?.get("is_from_tab") == "1") {
            finish()
        } else {
            finish()
            PhotoSearchSchemeModel(
                EnterType.HomeworkCorrectionResult,
                EnterFrom.HomeworkCorrectionResultPhoto,
                EnterMethod.Other
            ).open()
        }
    }

    override fun getTrackModel(): PageTrackInfo {
        val track = super.getTrackModel()
        val params = LinkedHashMap<String, Any?>()
        params["photo_enter_method"] = getViewModel().photoEnterMethod
        // The schema's detection id takes priority over the view model's.
        params["query_id"] = getSchemaModel()?.detectionId ?: getViewModel().detectionId
        params["photo_search_subject"] = getViewModel().getCurrentQuestionPiece()?.subject?.value
        params["search_id"] = getViewModel().getSearchId()
        params["search_type"] = "correction_result"
        params["photo_search_grade"] = getViewModel().getCurrentQuestionPiece()?.department?.value
        params["item_id"] = getViewModel().getCurrentSearchResult()?.result?.itemId
        // An empty piece list is tracked as null, not 0.
        params["search_num"] = if (questionPieces.size == 0) null else questionPieces.size
        params["is_retry"] = getViewModel().isRetry
        params["has_been_background"] = getViewModel().hasBeenBackground
        params["progressType"] = CameraProgressConfig.getProgressType()
        params["is_v2"] = 0
        params["if_image_distortion_corrected"] =
            if (ImageCorrectionUtils.isOriginalImage(getViewModel().cropImageInfo)) 0 else 1
        return track.appendParams(params)
    }

    override fun getScrollableInfo(): ScrollableInfo {
        val iArr = IntArray(2)
        (findViewById<LinearLayout>(R.id.bottom_layout)).getLocationInWindow(iArr)
        // The scrollable band starts 120dp below the bottom layout's top and ends at the float
        // layer's top. For example, with the bottom layout at y=800 and a density of 3, the top is
        // 800 + 360 = 1160.
        val top = iArr[1] + DpUtils.dpToPx(120)
        val iArr2 = IntArray(2)
        (findViewById<FrameLayout>(R.id.float_layer_root)).getLocationInWindow(iArr2)
        // Left and right are both 0, so only the vertical bounds are set.
        return ScrollableInfo(android.graphics.Rect(0, top, 0, iArr2[1]), null)
    }

    @Subscribe
    fun updateVoiceIcon(event: AutoSpeechChangedEvent) {
        (findViewById<ImageView>(R.id.iv_float_voice))?.setImageResource(
            if (isAutoSpeechEnabled())
                R.drawable.ic_solution_voice_open else R.drawable.ic_solution_voice_close
        )
    }

    fun isAutoSpeechEnabled(): Boolean {
        return ImSettingUtils.isAutoSpeechEnabled()
    }

    fun setAutoSpeechEnabled(value: Boolean) {
        ImSettingUtils.setAutoSpeechEnabled(value)
        // Every inset fragment's chat model is updated, and fragments without one are skipped.
        // When disabling, current speech is stopped before auto-play is turned off.
        for (chatFragment in insetFragments.values) {
            chatFragment.chatViewModel?.let {
                if (value) {
                    it.setAutoPlayVoice(true)
                } else {
                    it.stopSpeaking()
                    it.setAutoPlayVoice(false)
                }
            }

        }
    }
}
