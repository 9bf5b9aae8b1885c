/*
 * Renders the answer section of a question result. updateAnswer stores the AnswerInfo, then either
 * hides the view or passes it to renderAnswer, and reports the resulting visibility to the caller.
 * renderAnswer shows one of two things based on isParentMode: a parent identification prompt, or
 * the answer content widget. The content widget either starts a streaming display keyed by taskId
 * or receives the full answer text. taskId, answerText, richTextRendered and active are shared
 * with setTypewriterActive, which pauses or resumes the typewriter task, or draws text that
 * arrived while the view was inactive.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.tutor.im.common.card.widgets.ParentIdentifyWidget
import com.bytedance.edu.tutor.im.common.card.widgets.SolutionAnswerContentWidgetV3
import com.bytedance.edu.tutor.im.common.fragment.QuestionStemDetailFragment
import com.bytedance.edu.tutor.roma.ParentStatusVerifyModel
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.stream.TypeWriterDispatcher
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.ies.bullet.kit.resourceloader.utils.RichTextChecker
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.router.Router
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType

class QuestionAnswerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Last value passed to updateAnswer, possibly null; hasAnswer reads it.
     */
    private var answerInfo: AnswerInfo? = null
    /**
     * Task id from the latest content-branch render; setTypewriterActive does nothing while it is
     * null.
     */
    private var taskId: String? = null
    /**
     * Final text delivered by the widget's fullSetText callback. A new streaming render resets it
     * to null, which lets setTypewriterActive tell a finished answer from one still streaming.
     */
    private var answerText: String? = null
    /**
     * Set once answerText has gone through setRichText, so setTypewriterActive does not draw the
     * same text a second time.
     */
    private var richTextRendered = false
    /**
     * While false, fullSetText only stores the text, and drawing waits for
     * setTypewriterActive(true).
     */
    private var active: Boolean = true

    init {
        // Inflated with this as root, so the children attach directly and findCachedView can reach
        // them by id.
        LayoutInflater.from(context).inflate(R.layout.solution_question_result_answer, this)
        orientation = VERTICAL
    }

    fun updateAnswer(
        answerInfo: AnswerInfo?,
        onAnswerModuleVisible: (Boolean) -> Unit,
        onStreamingChanged: ((Boolean) -> Unit)? = null,
        onParentIdentifyShown: (() -> Unit)? = null,
        onParentVerifyClick: (() -> Unit)? = null,
        retakeBlock: () -> Unit
    ) {
        this.answerInfo = answerInfo
        // The safe call yields null for a null answerInfo, and comparing with true counts that as
        // unavailable.
        if (answerInfo?.let { isAnswerAvailable(it) } == true) {
            renderAnswer(
                answerInfo,
                onAnswerModuleVisible,
                onStreamingChanged,
                onParentIdentifyShown,
                onParentVerifyClick,
                retakeBlock
            )
        } else {
            hide()
            // Reported after hide(), so the caller receives false here.
            onAnswerModuleVisible(isVisible)
        }
    }

    fun renderAnswer(
        answerInfo: AnswerInfo,
        onAnswerModuleVisible: (Boolean) -> Unit,
        onStreamingChanged: ((Boolean) -> Unit)?,
        onParentIdentifyShown: (() -> Unit)?,
        onParentVerifyClick: (() -> Unit)?,
        retakeBlock: () -> Unit
    ) {
        show()
        onAnswerModuleVisible(isVisible)
        findCachedView<TextView>(R.id.tv_result_type)?.text = "答案"

        // The divider shows only when the stem has content and the hide-stem flag is off.
        if (RichTextChecker.validator.hasContent(answerInfo.stem) && !answerInfo.isInHideStemViewTest) {
            findCachedView<View>(R.id.answer_div)!!.show()
        } else {
            findCachedView<View>(R.id.answer_div)!!.hide()
        }

        // Compared with false explicitly: a null isParentMode falls to the content branch, and
        // only an explicit false shows the parent prompt.
        if (answerInfo.isParentMode == false) {
            findCachedView<SolutionAnswerContentWidgetV3>(R.id.answer_content_widget)?.hide()
            findCachedView<ParentIdentifyWidget>(R.id.parent_identify_widget)?.let { identifyView ->
                identifyView.show()
                // A tap notifies the caller first, then opens a route URL built from a
                // ParentStatusVerifyModel.
                identifyView.setClickCallback {
                    onParentVerifyClick?.invoke()
                    val model = ParentStatusVerifyModel("", ParentStatusVerifyModel.Type.normal)
                    Router.buildRoute(identifyView.context,
                        JsonUtils.buildRouteUrl(model.path, model)).open()
                }
                // Fires on every render of the prompt, not only on a tap.
                onParentIdentifyShown?.invoke()
            }
        } else {
            findCachedView<ParentIdentifyWidget>(R.id.parent_identify_widget)?.hide()
            findCachedView<SolutionAnswerContentWidgetV3>(R.id.answer_content_widget)?.let { solutionAnswerContentWidget ->
                onStreamingChanged?.invoke(answerInfo.isStreaming)
                solutionAnswerContentWidget.show()
                solutionAnswerContentWidget.findViewById<SolutionAnswerContentWidgetV3>(R.id.answer_content_widget)!!
                        .setAnalysisFormat(answerInfo.analysisFormatType)
                // Streaming clears the previous text and flag so that setTypewriterActive does not
                // redraw an older answer.
                if (answerInfo.isStreaming) {
                    richTextRendered = false
                    answerText = null
                    taskId = answerInfo.taskId
                    ALog.i("QuestionAnswer", "streamingUpdateAnswerContent, answerInfo: $answerInfo")
                    solutionAnswerContentWidget.showStreamingAnswer(answerInfo.taskId)
                } else {
                    // Only the Success display type gets the content-based text appearance.
                    if (answerInfo.answerDisplayType == AnswerDisplayType.AnswerDisplayType_Success) {
                        ALog.i("QuestionAnswer", "setTextStyle, answerInfo: $answerInfo")
                        setTextStyle(answerInfo.answerContent)
                    }
                    taskId = answerInfo.taskId
                    ALog.i("QuestionAnswer", "fullUpdateAnswerContent, answerInfo: $answerInfo")
                    // A null answerContent is passed as an empty string. When fullSetText fires
                    // while inactive, the text is only stored; for example, text arriving while
                    // paused keeps richTextRendered false until setTypewriterActive(true) draws
                    // it.
                    solutionAnswerContentWidget.setAnswer(
                        answerInfo.answerContent ?: "",
                        displayType = answerInfo.answerDisplayType,
                        retakeBlock = { retakeBlock() },
                        fullSetText = {
                            if (active) {
                                richTextRendered = true
                                solutionAnswerContentWidget.setRichText(it)
                            }
                            answerText = it
                        }
                    )
                }
            }
        }
        updateDetailEntrance(answerInfo)
    }

    fun setTypewriterActive(isActive: Boolean) {
        // Nothing has been rendered into the content widget yet, so there is no task to pause or
        // resume.
        val taskId = this.taskId ?: return
        // Repeated calls with the same state are ignored, so pause and resume are never sent twice
        // in a row.
        if (active == isActive) {
            return
        }
        active = isActive
        if (isActive) {
            // Empty text means no final text has been delivered yet, so the typewriter task is
            // resumed; otherwise deferred text is drawn once.
            if (answerText.isNullOrEmpty()) {
                getService(TypeWriterDispatcher::class)?.resumeTask(taskId)
            } else if (!richTextRendered) {
                answerText?.let {
                    richTextRendered = true
                    findCachedView<SolutionAnswerContentWidgetV3>(R.id.answer_content_widget)?.setRichText(it)
                }
            }
        } else {
            getService(TypeWriterDispatcher::class)?.pauseTask(taskId)
        }
    }

    private fun updateDetailEntrance(answerInfo: AnswerInfo) {
        // The entrance is visible only when the hide-stem flag is on, the stem is non-empty and
        // isHitOriginQuestion is true; every other case hides it.
        if (answerInfo.isInHideStemViewTest) {
            if (!answerInfo.stem.isNullOrEmpty() && answerInfo.isHitOriginQuestion) {
                findCachedView<LinearLayout>(R.id.questionDetailEntranceView)!!.let {
                    it.show()

                    it.setDebouncedClickListener {
                        // The last argument is true when the maximum screen width is below 600 dp.
                        QuestionStemDetailFragment.show(
                            answerInfo.originImage?.imageUrl ?: "",
                            answerInfo.selectionRect,
                            answerInfo.stem ?: "",
                            answerInfo.selectionSubRect,
                            PadAdapter.getMaxScreenWidth() < 600.dpToPx()
                        )
                    }
                }
            } else {
                findCachedView<LinearLayout>(R.id.questionDetailEntranceView)!!.hide()
            }
        } else {
            findCachedView<LinearLayout>(R.id.questionDetailEntranceView)!!.hide()
        }
    }

    fun clearAnswerContent() {
        // Stops the widget's streaming only; taskId and answerText keep their values.
        findCachedView<SolutionAnswerContentWidgetV3>(R.id.answer_content_widget)?.stopStreaming()
    }

    /**
     * Null when the content widget is not found.
     */
    fun getAnswerContentView(): TextView? {
        return findCachedView<SolutionAnswerContentWidgetV3>(R.id.answer_content_widget)?.answerContentView
    }

    private fun isAnswerAvailable(answerInfo: AnswerInfo): Boolean {
        // True if any single condition holds. For example, a display type other than Unknown with
        // empty content and title still counts as available.
        return RichTextChecker.validator.hasContent(answerInfo.answerContent) ||
                RichTextChecker.validator.hasContent(answerInfo.answerTitle) ||
                answerInfo.isStreaming ||
                answerInfo.answerDisplayType != AnswerDisplayType.AnswerDisplayType_Unknown
    }

    /**
     * False when no AnswerInfo has been stored.
     */
    fun hasAnswer(): Boolean = answerInfo?.let { isAnswerAvailable(it) } ?: false

    private fun setTextStyle(content: String?) {
        findCachedView<SolutionAnswerContentWidgetV3>(com.brisabex.hippo.R.id.answer_content_widget)?.applyTextAppearance(content)
    }

    fun updateMarkdownWidth(landscape: Boolean) {
        // Does nothing when the widget or its markdown view is absent. The width comes from
        // OrientationAdaptHelper for the PhotoSearch scene.
        findCachedView<SolutionAnswerContentWidgetV3>(com.brisabex.hippo.R.id.answer_content_widget)?.markdownTextView
            ?.setMarkdownMaxWidth(
                OrientationAdaptHelper.getAnalysisDisplayWidth(
                    landscape,
                    OrientationAdaptHelper.AdaptScene.PhotoSearch
                )
            )
    }

    /**
     * Keyed by resource id and filled lazily by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks a child view up by id once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(resId: Int): T? {
        // Only found views are cached, so a missing id is searched again on every call. The cast
        // is unchecked, so a wrong T fails at the caller's use rather than here.
        return (viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it }) as T?
    }
}
