/*
 * Shows a single-choice exercise question as an optional tag, a LaTeX question text and one option
 * row per entry in the question model's options. bind stores the view model and both models,
 * rebuilds the option rows and then calls refresh. refresh sets the tag's visibility and margins,
 * the question text, and a display state for each row based on the item's state. Tapping a row
 * toggles the question model's selectedIndex, but only while answering, then refreshes and sends
 * an event to the view model. The question model passed to bind is changed in place, so the
 * caller's object sees each selection.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.solution.exercise.ExerciseViewModel
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseCorrectResult
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import dt.ScreenUtils
import dt.onClick
import gr0.DimenUtils
import oq.ExerciseOptionEvent
import qq.ExerciseItemModel
import qq.ExerciseQuestionModel

class ExerciseQaSingleChoiceView(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
): ExerciseQaView(context, attributeSet, defStyleAttr) {

    private var viewModel: ExerciseViewModel? = null
    private var itemModel: ExerciseItemModel? = null
    private var questionModel: ExerciseQuestionModel? = null
    private val optionViews = mutableListOf<ExerciseQaSubSingleOptionView>()
    private val horizontalPadding = DimenUtils.dp2px(20)

    /**
     * Inflating here adds the layout to this view, so this field must come before the fields below
     * that call findViewById.
     */
    private val tagContainer: FrameLayout = View.inflate(context, R.layout.layout_exercise_qa_single_choice_view, this)
        .findViewById(R.id.fl_tag_container)
    private val tagView = ExerciseQaSubTagView(context)
    private val questionTextView: RichTextView = findViewById(R.id.tv_question)
    private val optionContainer: LinearLayout = findViewById(R.id.ll_option_list)

    init {
        tagContainer.addView(tagView)
        // The markdown width is the screen width minus 40dp, which matches the 20dp horizontal
        // padding on each side.
        questionTextView.setMarkdownMaxWidth(ScreenUtils.getScreenWidth(context) - DimenUtils.dp2px(40))
    }

    fun bind(vm: ExerciseViewModel, itemModel: ExerciseItemModel, model: ExerciseQuestionModel) {
        this.viewModel = vm
        this.itemModel = itemModel
        this.questionModel = model
        renderOptions()
        refresh()
    }

    private fun renderOptions() {
        // Clearing both the container and the list keeps optionViews indices in step with the
        // options list, so rebinding does not add duplicate rows.
        optionContainer.removeAllViews()
        optionViews.clear()
        questionModel?.options?.forEachIndexed { index, _ ->
            val optionView = ExerciseQaSubSingleOptionView(context).also { optionViews.add(it) }
            // The row and its text view both handle clicks, and each one passes along the option
            // index.
            optionView.onClick { onOptionSelected(index) }
            optionView.textView?.onClick { onOptionSelected(index) }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (index > 0) params.topMargin = DimenUtils.dp2px(12)
            optionContainer.addView(optionView, params)
        }
    }

    override fun refresh() {
        super.refresh()
        // These casts require both views to sit directly inside a LinearLayout.
        val tagParams = tagContainer.layoutParams as LinearLayout.LayoutParams
        val textParams = questionTextView.layoutParams as LinearLayout.LayoutParams
        if (!itemModel?.tag.isNullOrEmpty()) {
            tagContainer.visibility = View.VISIBLE
            tagView.setup(itemModel?.tag)
            tagParams.topMargin = DimenUtils.dp2px(22)
            textParams.topMargin = DimenUtils.dp2px(10)
        } else {
            tagContainer.visibility = View.GONE
            textParams.topMargin = DimenUtils.dp2px(22)
        }
        tagContainer.layoutParams = tagParams
        questionTextView.layoutParams = textParams
        questionTextView.setLaTeXText(questionModel?.questionText)
        val itemList = questionModel?.options
        optionViews.forEachIndexed { index, optionView ->
            val optionModel = itemList?.getOrNull(index)
            if (optionModel != null) {
                // A row with no matching option is left unchanged, and the width passed is this
                // view's width minus 20dp on each side.
                optionView.update(optionModel.key, optionModel.content, stateFor(index), width - horizontalPadding * 2)
            }
        }
    }

    /**
     * While answering or correcting, only the selected index is SELECTED. Otherwise, with selected
     * 1 and correct 2, row 1 is CHECK_WRONG, row 2 is CHECK_CORRECT and the other rows are
     * CHECK_DEFAULT.
     */
    private fun stateFor(index: Int): ExerciseQaSubSingleOptionViewState {
        val questionModel = questionModel
        return when (itemModel?.state) {
            ExerciseState.ANSWERING, ExerciseState.CORRECTING ->
                if (questionModel?.selectedIndex == index) ExerciseQaSubSingleOptionViewState.SELECTED
                else ExerciseQaSubSingleOptionViewState.UNSELECTED
            else ->
                if (questionModel?.selectedIndex == index) {
                    // A selected option that does not match correctIndex still shows CHECK_CORRECT
                    // when the item's correctResult is CORRECT.
                    if (questionModel?.correctIndex != index && itemModel?.correctResult != ExerciseCorrectResult.CORRECT) ExerciseQaSubSingleOptionViewState.CHECK_WRONG
                    else ExerciseQaSubSingleOptionViewState.CHECK_CORRECT
                } else if (questionModel?.correctIndex == index) {
                    ExerciseQaSubSingleOptionViewState.CHECK_CORRECT
                } else {
                    ExerciseQaSubSingleOptionViewState.CHECK_DEFAULT
                }
        }
    }

    override fun reset() {
        super.reset()
        optionViews.forEach {
            // This runs on every row after the base reset.
            it.playCorrectAnimation()
        }
    }

    private fun onOptionSelected(index: Int) {
        // Taps in any other state, such as correcting or checked, change nothing.
        if (itemModel?.state != ExerciseState.ANSWERING) {
            return
        }

        // This is tracked before the toggle, so single_choice is 0 when the tap deselects and 1
        // when it selects; option_id is 0 when there is no option.
        viewModel?.trackEvent("single_choice", context, mapOf(
            "option_id" to (questionModel?.options?.getOrNull(index)?.key ?: 0),
            "single_choice" to if (questionModel?.selectedIndex == index) 0 else 1
        ))

        // Tapping the selected option again clears the selection
        if (questionModel?.selectedIndex == index) {
            questionModel?.selectedIndex = null
        } else {
            questionModel?.selectedIndex = index
        }
        refresh()
        // The position is -1 when no item model is bound.
        viewModel?.sendEvent(ExerciseOptionEvent(itemModel?.position ?: -1))
    }
}
