/*
 * Shows one question-and-answer exercise: an optional tag, a stem rendered with setLaTeXText, and
 * an answer area that is always in one of three input states. bind stores the view model, the item
 * and the answer model, then reset lays out the tag and stem and picks the answer state from the
 * answer model. The entrance view's callbacks write text or image data back into the shared
 * FillInBlankItem and re-run updateInputState so the shown state follows. They then send
 * AnswerSelectedEvent and CheckAction for the item's index. Before bind, the callbacks change no
 * model data and send no events, because every access goes through nullable fields.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.solution.exercise.ExerciseViewModel
import com.bytedance.edu.tutor.solution.exercise.a.AnswerSelectedEvent
import com.bytedance.edu.tutor.solution.exercise.a.CheckAction
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItemModel
import com.bytedance.edu.tutor.solution.exercise.model.FillInBlankItem
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.edu.tutor.guix.style.dp

class ExerciseQaComprehensionView @JvmOverloads constructor(context: Context) :
    QuestionFrameLayout(context) {
    
    /**
     * 输入状态
     */
    private enum class InputState {
        INPUT,      // 输入态
        IMAGE,      // 图片态
        CONTENT     // 内容态
    }
    val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(2131624312, this, true)
    }

    // 模块
    private val tagView = findViewById<ExerciseQaSubTagView>(R.id.view_tag)
    private val stemView = findViewById<RichTextView>(R.id.tv_stem)

    // 输入状态
    private val inputContainer = findViewById<FrameLayout>(R.id.fl_input_container)
    /**
     * Only one of these three views is visible at a time, and updateInputState chooses which.
     */
    private val inputEntranceView = findViewById<ExerciseQaSubCompInputEntranceView>(R.id.view_input_entrance)
    private val inputContentView = findViewById<ExerciseQaSubCompInputContentView>(R.id.view_input_content)
    private val inputImageView = findViewById<ExerciseQaSubCompInputImageView>(R.id.view_input_image)

    // 数据
    private var viewModel: ExerciseViewModel? = null
    private var itemModel: ExerciseItemModel? = null
    private var qaModel: FillInBlankItem? = null

    /**
     * This block must come after the inflate block and the findViewById fields, because Kotlin
     * runs initializers in order, and inputEntranceView would not be assigned yet if it came
     * earlier.
     */
    init {
        // 输入状态
        inputEntranceView.imageCallback = { url, uri, width, height ->
            onImageUploaded(url, uri, width, height)
        }
        inputEntranceView.contentCallback = { content ->
            onTextChanged(content)
        }
        // Text the user has typed but not submitted is kept as the model's placeholder, so a later
        // bind puts it back into the entrance view.
        inputEntranceView.tempContentCallback = { content ->
            onTempTextChanged(content)
        }
        // The stem's maximum width is the screen width minus 40dp, the same value that
        // getInnerWidth gives the answer views.
        stemView.setMarkdownMaxWidth(ScreenUtils.screenWidth(context) - 40.dp)
    }

    /**
     * 绑定数据并更新状态
     */
    fun bind(viewModel: ExerciseViewModel, itemModel: ExerciseItemModel, qaModel: FillInBlankItem) {
        this.viewModel = viewModel
        this.itemModel = itemModel
        this.qaModel = qaModel

        // 设置输入框占位符
        inputEntranceView.tempContent = qaModel.placeholder

        // 刷新状态
        reset()
    }

    /**
     * 按当前数据刷新视图
     */
    override fun reset() {
        updateLayout()
    }

    private fun updateLayout() {
        // 标签
        val lpTag = tagView.layoutParams as LinearLayout.LayoutParams
        val lpStem = stemView.layoutParams as LinearLayout.LayoutParams
        // A null item or tagName takes the run branch, the same as an empty name. The tag is
        // hidden and the stem gets the 22dp top margin itself. With a tag, the 22dp moves to the
        // tag and the stem gets 10dp.
        itemModel?.tagName?.isNotEmpty()?.let {
            if (it) {
                tagView.visibility = View.VISIBLE
                tagView.setup(itemModel?.tagName)
                lpTag.topMargin = 22.dp
                lpStem.topMargin = 10.dp
            } else {
                tagView.visibility = View.GONE
                lpStem.topMargin = 22.dp
            }
        }?: run {
            tagView.visibility = View.GONE
            lpStem.topMargin = 22.dp
        }
        // The parameters are assigned back so that the margin changes take effect.
        tagView.layoutParams = lpTag
        stemView.layoutParams = lpStem

        // 题干
        stemView.setLaTeXText(qaModel?.stem)

        // 输入状态
        updateInputState()
    }

    /**
     * This starts as null, so the first call always sets the visibility of all three views.
     */
    private var inputState: InputState? = null
    private fun updateInputState() {
        // The order sets the priority: typed text wins over an image, so an answer with both shows
        // CONTENT. An image counts if it has a non-empty URL, or if it has only a local URI.
        val newState = when {
            qaModel?.inputContent?.isNotEmpty() == true -> InputState.CONTENT
            qaModel?.imageUrl?.isNotEmpty() == true -> InputState.IMAGE
            qaModel?.imageUri != null -> InputState.IMAGE
            else -> InputState.INPUT
        }
        // Visibility changes only when the state changes, but the active view is rebound on every
        // call so that the item state and the width stay current.
        if (inputState != newState) {
            inputState = newState
            inputEntranceView.visibility = View.GONE
            inputContentView.visibility = View.GONE
            inputImageView.visibility = View.GONE
            when (newState) {
                InputState.INPUT -> inputEntranceView.visibility = View.VISIBLE
                InputState.CONTENT -> inputContentView.visibility = View.VISIBLE
                InputState.IMAGE -> inputImageView.visibility = View.VISIBLE
            }
        }
        // 更新组件状态
        val width = getInnerWidth()
        when (newState) {
            InputState.INPUT ->
                inputEntranceView.setup(itemModel?.state)
            InputState.CONTENT ->
                inputContentView.bind(itemModel?.state, qaModel?.inputContent, width)
            // Image sizes that are missing are passed as 0.
            InputState.IMAGE ->
                inputImageView.bindImage(
                    itemModel?.state,
                    qaModel?.imageUrl,
                    qaModel?.imageWidth ?: 0,
                    qaModel?.imageHeight ?: 0,
                    width
                )
        }
    }

    /**
     * Stores the image on the answer model, with null sizes stored as 0, and switches to the image
     * state. It then reports the selection and asks for a check, sending index -1 when no item is
     * bound.
     */
    fun onImageUploaded(url: String, uri: String?, width: Int?, height: Int?) {
        viewModel?.reportButtonClick("answer_photo_receive", context)
        qaModel?.imageUrl = url
        qaModel?.imageUri = uri
        qaModel?.imageWidth = width ?: 0
        qaModel?.imageHeight = height ?: 0
        updateInputState()
        viewModel?.handleEvent(AnswerSelectedEvent(itemModel?.index ?: -1))
        viewModel?.handleEvent(CheckAction(itemModel?.index ?: -1))
    }

    /**
     * An empty string clears the typed answer, so updateInputState falls back to the image state
     * or the input state.
     */
    fun onTextChanged(content: String) {
        qaModel?.inputContent = content
        updateInputState()
        viewModel?.handleEvent(AnswerSelectedEvent(itemModel?.index ?: -1))
        viewModel?.handleEvent(CheckAction(itemModel?.index ?: -1))
    }

    /**
     * Only stores the draft text. It does not refresh the view or send any events.
     */
    fun onTempTextChanged(content: String) {
        qaModel?.placeholder = content
    }

    /**
     * The width passed to the content view and the image view, equal to the screen width minus
     * 40dp.
     */
    private fun getInnerWidth(): Int {
        return ScreenUtils.screenWidth(context) - 40.dp
    }
}
