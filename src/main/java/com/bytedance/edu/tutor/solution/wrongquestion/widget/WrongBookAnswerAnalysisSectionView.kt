/*
 * Renders an answer block and an analysis block from one UI model, and for each block chooses
 * between a hint, a loading animation and markdown text. It also shows a feedback view once the
 * analysis has finished. bindModel drives everything: it decides whether each block is visible,
 * then updateAnswer and updateAnalysis skip the redraw when the event id and text match what they
 * drew last. Each block owns a lazily built typing service and data source. renderAnswer and
 * renderAnalysis attach a config to them, non-streaming text is pushed into the data source, and
 * releaseAnswer and releaseAnalysis recycle the service and clear the data source.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.databinding.ViewWrongBookAnswerAnalysisSectionBinding
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookAnswerAnalysisUiModel
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookStreamingTextUiModel
import com.bytedance.edu.tutor.typing.datasource.DefaultTypingDataSource
import com.bytedance.edu.tutor.typing.datasource.TypingDataSource
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.rhythm.RhythmListener
import com.edu.ev.latex.android.markdown.MarkdownTextView
import com.edu.ev.latex.android.markdown.OrderedListConfig
import com.ss.android.agilelogger.ALog
import dt.gone
import dt.visible
import eu.DeviceConfig
import gr0.ResourceHelper
import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import java.util.UUID
import jp0.ListStyleConfig
import rt.TypingConfig
import vt.TypingService
import bs.AnswerDisplayUtils
import wy0.ColorValue

class WrongBookAnswerAnalysisSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewWrongBookAnswerAnalysisSectionBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    private val analysisTypingDataSource by lazy { DefaultTypingDataSource() }
    /**
     * Built on first access with a random session id and bound to analysisTypingDataSource, so the
     * text given to that data source is what this service types. The answer service below mirrors
     * this setup with its own pair.
     */
    private val analysisTypingService by lazy {
        TypingService
            .create()
            .also {
                it.setSessionId("wrongBookAnalysis-${UUID.randomUUID()}")
                it.setMode(TypingMode.MaskErasureTypingMode)
                it.setRhythmListener(RhythmListener())
                it.setDataSource(analysisTypingDataSource)
            }
    }
    private var analysisConfig: TypingConfig? = null
    /**
     * The event id and text remember the last analysis drawn. The values -1 and an empty string
     * mean nothing has been drawn yet; hideAnalysis restores them so that the next bind redraws.
     */
    private var analysisEventId: Int = -1
    private var analysisText: String = ""

    private val answerTypingDataSource by lazy { DefaultTypingDataSource() }
    private val answerTypingService by lazy {
        TypingService
            .create()
            .also {
                it.setSessionId("wrongBookAnswer-${UUID.randomUUID()}")
                it.setMode(TypingMode.MaskErasureTypingMode)
                it.setRhythmListener(RhythmListener())
                it.setDataSource(answerTypingDataSource)
            }
    }
    private var answerConfig: TypingConfig? = null
    private var answerEventId: Int = -1
    private var answerText: String = ""
    /**
     * Forms the answer skip key together with answerEventId and answerText, and hideAnswer resets
     * all three.
     */
    private var answerDisplayType: AnswerDisplayType? = null

    /**
     * 根据答案与解析数据更新各区域的显示状态。
     */
    fun bindModel(model: WrongBookAnswerAnalysisUiModel?) {
        val answer = model?.answer
        val analysis = model?.analysis
        // A missing display type is inferred from the answer text. As a result, the answer block
        // can show for a displayable type even with no text, and the analysis block can show with
        // no text while it is still streaming.
        val displayType = resolveDisplayType(model?.answerDisplayType, answer)
        val shouldShowAnswer =
            answer?.text?.isNotEmpty() == true || AnswerDisplayUtils.isDisplayable(displayType)
        val shouldShowAnalysis =
            analysis?.text?.isNotEmpty() == true || analysis?.isStreaming == true

        ALog.e("cb_stream", "hasAnswer:$shouldShowAnswer")
        if (shouldShowAnswer) {
            binding.answerBlock.root.visible()
            // The analysis block's divider follows the answer block, so it is hidden whenever
            // there is no answer above it.
            binding.analysisBlock.vDivider.visible()
            updateAnswer(answer, displayType)
        } else {
            hideAnswer()
            binding.answerBlock.root.gone()
            binding.analysisBlock.vDivider.gone()
        }
        if (shouldShowAnalysis) {
            binding.analysisBlock.root.visible()
            updateAnalysis(shouldShowAnswer, analysis)
        } else {
            hideAnalysis()
        }
        updateFeedback(model)
        // The whole section collapses when neither block has content. A null model hides both
        // blocks and the feedback view.
        isVisible = shouldShowAnswer || shouldShowAnalysis
    }

    private fun updateFeedback(model: WrongBookAnswerAnalysisUiModel?) {
        if (model == null) {
            binding.feedbackView.gone()
            return
        }
        val analysis = model.analysis
        // Feedback needs both ids to be positive and the analysis to be non-empty and no longer
        // streaming. It therefore never appears mid-stream or when either id is 0.
        val canShow =
            model.searchId > 0 &&
                model.resultId > 0 &&
                analysis != null &&
                analysis.text.isNotEmpty() &&
                !analysis.isStreaming

        if (!canShow) {
            binding.feedbackView.gone()
            return
        }
        binding.feedbackView.visible()
        binding.feedbackView.bindFeedback(
            feedbackResultId = model.resultId,
            feedbackSearchId = model.searchId,
            detectionType = DetectionType.WrongQuestion,
            rootNodeId = "paisou_feedback_root_feedback_node_id",
            null
        )
    }

    private fun resolveDisplayType(
        displayType: AnswerDisplayType?,
        answer: WrongBookStreamingTextUiModel?
    ): AnswerDisplayType {
        // An explicit type always wins. Otherwise, null or empty text gives Unknown and any other
        // text gives Success.
        return displayType ?: if (answer?.text.isNullOrEmpty()) {
            AnswerDisplayType.AnswerDisplayType_Unknown
        } else {
            AnswerDisplayType.AnswerDisplayType_Success
        }
    }

    /**
     * 获取解析区域的 MarkdownTextView。
     */
    fun getAnalysisMarkdownView(): MarkdownTextView? {
        return binding.analysisBlock.typingTextAnalysis.markdownTextView
    }

    /**
     * 获取答案区域的 MarkdownTextView。
     */
    fun getAnswerMarkdownView(): MarkdownTextView? {
        return binding.answerBlock.richTextAnswer.markdownTextView
    }

    /**
     * Returns the lazy instance, so calling this creates the data source even if the block was
     * never rendered.
     */
    fun analysisDataSource(): TypingDataSource = analysisTypingDataSource

    fun answerDataSource(): TypingDataSource = answerTypingDataSource

    /**
     * Must run before typed text can appear. It builds a config that targets the analysis markdown
     * view at the device content width, then hands that config to both the service and the typing
     * view. If the markdown view is null it returns early, and any earlier config stays in place.
     */
    fun renderAnalysis(bookId: Long) {
        val markdownTextView = binding.analysisBlock.typingTextAnalysis.markdownTextView ?: return

        val contentWidth = DeviceConfig.getContentWidth()

        val config = TypingConfig()
        config.targetView = markdownTextView
        config.width = contentWidth
        config.padding = OrientationAdaptHelper.adaptValue(
            DeviceConfig.getContentWidth(),
            OrientationAdaptHelper.AdaptScene.WrongBook
        )

        // getFormatType always returns the old format, so isNewFormat is false here and both list
        // flags that depend on it are off.
        val isNewFormat = getFormatType() != AnalysisFormatType.AnalysisFormatType_Old
        val listConfig = ListStyleConfig(
            orderedListConfig = OrderedListConfig(ResourceHelper.getColor(R.color.icon_test_fg_03)),
            lineHeight = "dp",
            unorderedListFlatten = isNewFormat,
            langAdaptOrderedListConfig = isNewFormat,
            unorderedListStyleConfig = ColorValue(resources.getColor(R.color.sys_path_01)),
            tableStyleConfig = null
        )

        config.listConfig = listConfig
        analysisConfig = config

        analysisTypingService.setConfig(config)
        binding.analysisBlock.typingTextAnalysis.setTypingService(analysisTypingService)
    }

    fun renderAnswer() {
        val markdownTextView = binding.answerBlock.richTextAnswer.markdownTextView ?: return

        val contentWidth = DeviceConfig.getContentWidth()

        val config = TypingConfig()
        config.targetView = markdownTextView
        config.width = contentWidth
        config.padding = OrientationAdaptHelper.adaptValue(
            DeviceConfig.getContentWidth(),
            OrientationAdaptHelper.AdaptScene.WrongBook
        )

        val isNewFormat = getFormatType() != AnalysisFormatType.AnalysisFormatType_Old
        val listConfig = ListStyleConfig(
            orderedListConfig = OrderedListConfig(ResourceHelper.getColor(R.color.icon_test_fg_03)),
            lineHeight = "dp",
            unorderedListFlatten = isNewFormat,
            langAdaptOrderedListConfig = isNewFormat,
            unorderedListStyleConfig = ColorValue(resources.getColor(R.color.sys_path_01)),
            tableStyleConfig = null
        )

        config.listConfig = listConfig
        answerConfig = config

        answerTypingService.setConfig(config)
        binding.answerBlock.richTextAnswer.setTypingService(answerTypingService)
    }

    /**
     * Touches the lazy service and data source, so releasing a block that was never used creates
     * them first. analysisConfig is cleared, so the block has no config until renderAnalysis runs
     * again.
     */
    fun releaseAnalysis() {
        analysisTypingService.recycle()
        analysisTypingDataSource.clear()
        analysisConfig = null
    }

    fun releaseAnswer() {
        answerTypingService.recycle()
        answerTypingDataSource.clear()
        answerConfig = null
    }

    private fun updateAnswer(model: WrongBookStreamingTextUiModel?, displayType: AnswerDisplayType) {
        ALog.e(
            "cb_stream",
            "updateAnswer,model:${model?.text},displayType:${displayType},streamStatus:${model?.isStreaming}"
        )
        val text = model?.text.orEmpty()
        // Skips the redraw when the event id, text and display type all match the last call. A
        // null model never matches because its eventId is null, so it always redraws and stores 0
        // as the event id.
        if (
            model?.eventId == answerEventId &&
            text == answerText &&
            displayType == answerDisplayType
        ) {
            return
        }
        answerEventId = model?.eventId ?: 0
        answerText = text
        answerDisplayType = displayType

        when (displayType) {
            AnswerDisplayType.AnswerDisplayType_ReShoot -> showAnswerHint("无法解答，请重拍")
            AnswerDisplayType.AnswerDisplayType_SeeAnalysis -> showAnswerHint("见解析")
            AnswerDisplayType.AnswerDisplayType_Loading -> showAnswerLoading()
            else -> showAnswerMarkdown(text)
        }

        // showAnswerMarkdown sets the text on the markdown view on every call, including streaming
        // ones. Only final text (isStreaming false) is given to the typing data source. A null
        // model has a null isStreaming, so it passes nothing to the data source.
        if (model?.isStreaming == false) {
            answerTypingDataSource.updateText(text)
        }
    }

    private fun showAnswerLoading() {
        binding.answerBlock.richTextAnswer.gone()
        binding.answerBlock.answerLoadingLayout.visible()
        binding.answerBlock.answerHintTextView.gone()
        binding.answerBlock.answerHintArrowView.gone()
        binding.answerBlock.answerLoadingView.visible()
        binding.answerBlock.answerLoadingView.setAnimation("solution_answer_loading/jiazai.json")
        binding.answerBlock.answerLoadingView.playAnimation()
    }

    private fun showAnswerHint(text: String) {
        binding.answerBlock.answerLoadingView.cancelAnimation()
        binding.answerBlock.richTextAnswer.gone()
        binding.answerBlock.answerLoadingLayout.visible()
        binding.answerBlock.answerLoadingView.gone()
        binding.answerBlock.answerHintArrowView.gone()
        binding.answerBlock.answerHintTextView.visible()
        binding.answerBlock.answerHintTextView.setTextAppearance(R.style.ChatTextLBlue5110Bold)
        binding.answerBlock.answerHintTextView.text = text
    }

    private fun showAnswerMarkdown(answer: String) {
        // Empty text hides both the loading layout and the markdown view, which leaves the block
        // blank instead of showing a hint.
        if (answer.isEmpty()) {
            binding.answerBlock.answerLoadingLayout.gone()
            binding.answerBlock.richTextAnswer.gone()
            return
        }

        binding.answerBlock.answerLoadingView.cancelAnimation()
        binding.answerBlock.answerLoadingLayout.gone()
        binding.answerBlock.richTextAnswer.visible()

        // Shorter answers get larger styles. For example, "A" (1 char) gets the XXL style, "x=12"
        // (4 chars) gets the XL style, and anything over 20 chars gets the L style.
        val style = when {
            answer.length <= 1 -> R.style.ChatTextXXLBlue4120Bold
            answer.length <= 20 -> R.style.ChatTextXLBlue5110Bold
            else -> R.style.ChatTextLBlue5110Bold
        }
        binding.answerBlock.richTextAnswer.markdownTextView?.setTextAppearance(style)

        binding.answerBlock.richTextAnswer.markdownTextView?.setLaTeXText(answer)
    }

    private fun updateAnalysis(
        hasAnswer: Boolean,
        model: WrongBookStreamingTextUiModel?,
    ) {
        val text = model?.text.orEmpty()
        // Without an answer, the hint view replaces the content view. This runs before the skip
        // check, so it follows hasAnswer even when the text has not changed.
        binding.analysisBlock.analysisHintView.isVisible = !hasAnswer
        binding.analysisBlock.analysisContentView.isVisible = hasAnswer
        if (
            model?.eventId == analysisEventId &&
            text == analysisText
        ) {
            return
        }
        analysisEventId = model?.eventId ?: 0
        analysisText = text

        // Empty text while streaming means there is no content yet. The typing view is swapped for
        // the animation view, and the data source is left untouched.
        if (text.isEmpty() && model?.isStreaming == true) {
            binding.analysisBlock.typingTextAnalysis.gone()
            binding.analysisBlock.analysisLoadingView.visible()
            binding.analysisBlock.analysisLoadingView.setImageAssetsFolder("images")
            binding.analysisBlock.analysisLoadingView.setAnimation("qiPaoJiaZai.json")
            binding.analysisBlock.analysisLoadingView.playAnimation()
            return
        }

        binding.analysisBlock.analysisLoadingView.cancelAnimation()
        binding.analysisBlock.analysisLoadingView.gone()
        binding.analysisBlock.typingTextAnalysis.visible()
        // As with the answer, only finished text reaches the typing data source. Streaming updates
        // only switch visibility here.
        if (model?.isStreaming == false) {
            analysisTypingDataSource.updateText(text)
        }
    }

    private fun hideAnswer() {
        // Resetting the skip key to -1, an empty string and null ensures that the next answer
        // shown is redrawn, even if it matches the one shown before hiding.
        answerEventId = -1
        answerText = ""
        answerDisplayType = null
        binding.answerBlock.answerLoadingView.cancelAnimation()
        binding.answerBlock.answerLoadingLayout.gone()
        binding.answerBlock.richTextAnswer.gone()
    }

    private fun hideAnalysis() {
        analysisEventId = -1
        analysisText = ""
        binding.analysisBlock.analysisLoadingView.cancelAnimation()
        binding.analysisBlock.root.gone()
    }

    private fun getFormatType(): AnalysisFormatType {
        return AnalysisFormatType.AnalysisFormatType_Old
    }
}
