package com.bytedance.edu.tutor.solution.correct

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.bytedance.edu.tutor.ClickEventReporter
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.im.business.qaChat.ChatStateValue
import com.bytedance.edu.tutor.im.business.qaChat.config.ChatConfigCallback
import com.bytedance.edu.tutor.im.business.qaChat.config.QAChatEntity
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.im.tracker.InputBarTracker
import com.bytedance.edu.tutor.solution.CorrectSolutionCallbacks
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.SolutionSettings
import com.bytedance.edu.tutor.solution.sheet.CorrectSheetBehavior
import com.bytedance.edu.tutor.solution.bottomlayout.UniteBottomLayout
import com.bytedance.edu.tutor.solution.fragment.QAChatInsetFragment
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionInputBar
import com.bytedance.edu.tutor.tools.addClickListener
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.utils.AppLogger
import com.edu.tutor.guix.selectable.SelectableCallback
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.EntranceType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class PageCorrectingActivity : BaseActivity(), ChatConfigCallback, CorrectSolutionCallbacks, SelectableCallback {

    // region 基础属性
    private var job: Job? = null // 异步任务
    private var currentPosition = 0 // 当前位置
    lateinit var sheetBehavior: CorrectSheetBehavior
    var isBottomLayoutShown = false
    var inputGuideLayoutShown = false
    var guideLectureVisible = false
    val enableInputGuide: Boolean
    val animDuration: Long

    // Fragment 缓存
    val insetFragments: MutableMap<Long, QAChatInsetFragment> = mutableMapOf()
    private val bottomLayoutMap = mutableMapOf<Long?, UniteBottomLayout>()
    private val stringFlags: MutableMap<String, Boolean> = mutableMapOf()
    val eventFlags = ConcurrentHashMap<String, Boolean>()
    val chatStateObserver: Observer<ChatStateValue>
    val canInputObserver: Observer<CanInputModel>
    // endregion

    // region 指引层方法
    // 隐藏指引层还是显示
    private fun showWrongGuide(force: Boolean?) {
        // Each early return leaves the guide container as it is; none of them hides a guide that
        // is already visible.
        if (isCollegeUser()) return
        if (findViewById<LinearLayout>(R.id.newInputGuideLayout).visibility == View.VISIBLE) return
        // 口算题已批改正确时不显示错题引导
        if (viewModel.currentPiece()?.searchType == QuestionSearchType.MentalCalculation) {
            // A mental-calculation question already marked Right gets no add-to-wrong-book guide.
            // Mental questions with any other status still get it.
            if (viewModel.currentPiece()?.correctContent?.status == QuestionCorrectStatus.Right) {
                return
            }
        }

        // The guide shows at most once: only while the wrongGuideAdded flag is unset, and only
        // when force is not true (null and false both allow it). The flag is set after showing, so
        // later calls skip this block.
        if ((SolutionSettings.wrongGuideAdded.isShown().not() && force != true)) {
            val bgRelativeLayout: RelativeLayout = findViewById(R.id.correct_add_wrong_guide_container)
            bgRelativeLayout.visible()
            // 口算题指向左侧箭头，其余指向中间箭头
            if (viewModel.currentPiece()?.searchType == QuestionSearchType.MentalCalculation) {
                val leftArrow: ImageView = findViewById(R.id.solution_arrow_guide_left)
                leftArrow.visible()
                val centerArrow: ImageView = findViewById(R.id.solution_arrow_guide_center)
                centerArrow.gone()
            } else {
                val leftArrow: ImageView = findViewById(R.id.solution_arrow_guide_left)
                leftArrow.gone()
                val centerArrow: ImageView = findViewById(R.id.solution_arrow_guide_center)
                centerArrow.visible()
            }
            SolutionSettings.wrongGuideAdded.setShown(true)
        }
    }

    fun hideWrongGuide() {
        val bgRelativeLayout: RelativeLayout = findViewById(R.id.correct_add_wrong_guide_container)
        bgRelativeLayout.gone()
    }
    // endregion

    fun stopInputGuide() {
        AppLogger.log("暂停输入框新手引导")
        // This is safe to call when no guide job is running; clearing the reference lets a new job
        // be stored later.
        job?.cancel()
        job = null
        hideInputGuideLayout()
    }

    fun hideInputGuideLayout() {
        // The safe call makes this a no-op when the current layout has no newInputGuideLayout.
        findViewById<LinearLayout>(R.id.newInputGuideLayout)?.let {
            it.gone()
        }
    }

    // region 浮窗方法
    private fun updateFloatAlpha(alpha: Float) {
        // An alpha of 0 or below hides the float window entirely instead of leaving it
        // transparent. A positive alpha updates it.
        val floatWindow = com.lzf.easyfloat.a.c(floatWindowTag())
        floatWindow?.alpha = alpha
        if (alpha > 0f) updateFloatWindow()
        else hideFloatWindow()
    }
    // endregion

    fun createQaChatEntity(conversationId: Long?, supportId: String): QAChatEntity {
        val entranceType = EntranceType.QaV3
        val convId = conversationId
        var biz = viewModel.buildQABizParams(convId, null, null, null, entranceType, null)
        var bizParams = viewModel.buildBizParams(biz)
        ALog.e("zhangsan", "bizParams:$bizParams")
        val fromWhere = viewModel.chatExtraParams()
        return QAChatEntity(
            supportId,
            "",
            bizParams,
            null,
            viewModel.detectionType() ?: DetectionType.Unknown,
            System.currentTimeMillis(),
            viewModel.originSearchId,
            fromWhere = fromWhere)
    }

    fun trackBottomDialogueShow(show: Boolean) {
        val eventParams = JSONObject()
        viewModel.fillTrackParams(eventParams)
        eventParams.put("item_type", "bottom_dialogue_explanation")
        eventParams.put("show_state", if (show) "enable" else "disable" )
        // sub_page_name must be filled by fillTrackParams; JSONObject.get throws if the key is
        // absent.
        val pageName = eventParams.get("sub_page_name").toString()
        // 同一子页面的同一展示状态只上报一次
        if (stringFlags.get(pageName) != show) {
            stringFlags[pageName] =  show
            ClickEventReporter.reportEvent("item_show", eventParams)
        }
    }

    fun trackEnterSubPage() {
        val eventParams = JSONObject()
        viewModel.fillTrackParams(eventParams, piece = viewModel.findPiece(), questionId = viewModel.currentQuestionId())
        val correctPiece = viewModel.findPiece(viewModel.currentQuestionId())
        // correct_status falls back to the Unknown value when the piece or its correction status
        // is missing.
        eventParams.put("correct_status", correctPiece?.correctContent?.status?.value ?: QuestionCorrectStatus.Unknown.value )
        ClickEventReporter.reportEvent("enter_sub_page", eventParams, activity = this)
    }

    fun createBottomInputBar(
        conversationId: Long? = null,
        questionId: Long? = null,
        isInWrongBook: Boolean? = null,
    ): ChatSolutionInputBar? {
        // 已为该题创建过底部栏时直接复用
        val cachedInputBar = bottomLayoutMap[questionId]?.inputBar
        if (cachedInputBar != null) {
            selectPieceLayout()
            return cachedInputBar
        }
        val bottomLayout = UniteBottomLayout(this)
        val freeMode = !isCollegeUser()
        if (viewModel.findPiece(questionId)?.searchType == QuestionSearchType.MentalCalculation) {
            val correctStatus = viewModel.findPiece(questionId)?.correctContent?.status
            // For a mental-calculation question already answered Right, the small retake button is
            // hidden even in free mode.
            val finalFreeMode = if (correctStatus == QuestionCorrectStatus.Right) false else freeMode

            bottomLayout.apply {
                showTagQuestion(false)
                showAddNoteBookButton(false)
                showReTakeBigButton(true)
                showReTakeButton(finalFreeMode, true)
                reTakeBigButton?.let {
                    // The cast assumes the retake button's params are MarginLayoutParams.
                    // Assigning them back to the view applies the full-width, 12dp right-margin
                    // change.
                    it.layoutParams.apply {
                        (this as ViewGroup.MarginLayoutParams).run {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            rightMargin = 12.dpToPx()
                        }
                    }.also { layoutParams ->
                        it.layoutParams = layoutParams
                    }
                }
                reTakeBigButton?.let {
                    it.setText(this@PageCorrectingActivity.getString(2131821220))
                    it.addClickListener {
                        reportClickRetakeQuestion()
                        viewModel.searchAgain("search_again", this@PageCorrectingActivity)
                    }
                }
                addNoteBookButton?.let {
                    // The question id is kept on the view's tag and read back at click time. If
                    // the tag is not a Long, the click only hides the guide.
                    it.tag = questionId
                    updateAddButtonStyle(it, isInWrongBook)
                    it.addClickListener {
                        hideWrongGuide()
                        val currentId = it.tag as? Long
                        if (currentId != null) {
                            viewModel.addToWrongBook(currentId, countCorrectMentalCalcItems(), WrongBookQuestionSource.MentalCorrect)
                        }
                    }
                }
            }
        } else {
            bottomLayout.apply {
                showTagQuestion(true)
                showAddNoteBookButton(freeMode)
                showReTakeBigButton(freeMode.not())
                showReTakeButton(freeMode, false)
                if (freeMode.not()) {
                    reTakeBigButton?.let {
                        it.setText(this@PageCorrectingActivity.getString(2131821220))
                        it.addClickListener {
                            reportClickRetakeQuestion()
                            viewModel.searchAgain("search_again", this@PageCorrectingActivity)
                        }
                    }
                } else {
                    reTakeButton?.let {
                        it.setText(this@PageCorrectingActivity.getString(2131821220))
                        it.addClickListener {
                            reportClickRetakeQuestion()
                            viewModel.searchAgain("search_again", this@PageCorrectingActivity)
                        }
                    }
                }

                addNoteBookButton?.let {
                    it.tag =  questionId
                    updateAddButtonStyle(it, isInWrongBook)
                    it.addClickListener(TagQuestionClickHandler(it, this@PageCorrectingActivity))
                }
            }
        }
        // The layout is tagged and cached before it is attached, so a repeat call for the same
        // question reuses it.
        bottomLayout.tag = questionId
        bottomLayoutMap[questionId] = bottomLayout

        bottomLayout.inputBar?.setInputBarFocusCallback {
            hideWrongGuide()
            hideInputGuideLayout()
        }
        bottomLayout.inputBar?.tracker = object : InputBarTracker {
            override fun trackButtonClick(buttonType: String, components: InputPayload) {
                // The tracker uses the piece that is current at click time, not the questionId
                // this bar was built for.
                val currentPieceId = viewModel.currentPieceId()
                // The quote fields are read from this bar when the click happens. They stay null
                // if the bar has no inputBar.
                val inputBarMode = Ref.ObjectRef<Any?>()
                val quoteContent = Ref.ObjectRef<Any?>()
                val quoteFrom = Ref.ObjectRef<Any?>()
                bottomLayout.inputBar?.let {
                    inputBarMode.element = it.getInputBarModeFroTacker()
                    quoteContent.element = it.getQuoteContent()
                    quoteFrom.element = it.getQuoteFrom()
                }
                insetFragments[currentPieceId]?.chatFragment?.chatTracker()?.trackClick(buttonType,
                    QuoteFieldsWithSourceFiller(inputBarMode, quoteContent, quoteFrom, components)
                )
            }

            override fun trackButtonClick(buttonType: String) {
                val currentPieceId = viewModel.currentPieceId()
                val inputBarMode = Ref.ObjectRef<Any?>()
                val quoteContent = Ref.ObjectRef<Any?>()
                val quoteFrom = Ref.ObjectRef<Any?>()
                bottomLayout.inputBar?.let {
                    inputBarMode.element = it.getInputBarModeFroTacker()
                    quoteContent.element = it.getQuoteContent()
                    quoteFrom.element = it.getQuoteFrom()
                }
                insetFragments[currentPieceId]?.chatFragment?.chatTracker()?.trackClick(buttonType,
                    QuoteFieldsFiller(inputBarMode, quoteContent, quoteFrom)
                )
            }
        }
        ALog.d("PAGE_CORRECT", "init bottomBar conId=$conversationId isInWrongBook=$isInWrongBook")
        bottomLayout.inputBar?.setHint(getString(2131821207))

        // Input is disabled unless eventFlags already holds true for this conversation. A null
        // conversationId looks up the key "null".
        val enableInput = eventFlags[conversationId.toString()] ?: false
        bottomLayout.inputBar?.setInputEnabled(enableInput)
        bottomLayout.inputBar?.let {
            it.setComponentsEnabled(enableInput)
        }
        // If the container is missing, the layout is still cached and its inputBar returned, but
        // it is never attached.
        findViewById<FrameLayout>(R.id.bottomLayoutContainer)?.addView(bottomLayout)
        selectPieceLayout()
        return bottomLayout.inputBar
    }

    companion object
}
