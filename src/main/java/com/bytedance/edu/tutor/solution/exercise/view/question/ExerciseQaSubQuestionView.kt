/*
 * Renders one single-choice sub-question: an optional tag, a LaTeX stem, and one option row per
 * option in the question model. bind stores the view model, item and question, rebuilds the option
 * rows, then calls reset, which derives every row's look from the item state, selectedIndex and
 * correctIndex. A tap changes anything only while the item is ANSWERING: it toggles selectedIndex
 * on the shared question model, redraws, and tells the view model through AnswerSelectedEvent.
 * bind must run before any tap, and renderOptions must run before reset because reset walks
 * optionViews.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.render.RichTextView
import com.bytedance.edu.tutor.solution.exercise.ExerciseViewModel
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseCorrectResult
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItemModel
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.solution.exercise.model.SingleChoiceExercise
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.solution.exercise.a.AnswerSelectedEvent
import com.edu.tutor.guix.style.UiUtils

class ExerciseQaSubQuestionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : QuestionFrameLayout(context, attrs, defStyleAttr) {
  private var viewModel: ExerciseViewModel? = null
  private var itemModel: ExerciseItemModel? = null
  private var questionModel: SingleChoiceExercise? = null
  private val tagContainer: FrameLayout
  private val tagView: ExerciseQaSubTagView
  private val stemView: RichTextView
  private val optionContainer: LinearLayout

  private val optionViews = mutableListOf<ExerciseQaSubSingleOptionView>()
  private val sidePadding = UiUtils.dpToPx(20)

  init {
    View.inflate(context, R.layout.exercise_qa_sub_question_single, this)
    tagContainer = findViewById(R.id.tag_container)
    tagView = ExerciseQaSubTagView(context)
    tagContainer.addView(tagView)

    stemView = findViewById(R.id.tv_stem)
    // Caps the stem's markdown width at the screen width minus 40dp, fixed once at construction.
    stemView.setMarkdownMaxWidth(ScreenUtils.getScreenWidth(context) - UiUtils.dpToPx(40))
    optionContainer = findViewById(R.id.ll_option_content)
  }

  fun bind(vm: ExerciseViewModel, item: ExerciseItemModel, question: SingleChoiceExercise) {
    viewModel = vm
    itemModel = item
    questionModel = question

    renderOptions()
    reset()
  }

  /** 渲染Options */
  private fun renderOptions() {
    // Clearing both the container and the list keeps optionViews index-aligned with
    // questionModel.options, which reset and the click lambdas rely on.
    optionContainer.removeAllViews()
    optionViews.clear()
    questionModel?.options?.forEachIndexed { index, item ->
      val optionView = ExerciseQaSubSingleOptionView(context)
      optionViews.add(optionView)

      // Each lambda captures its own index, so a tap on row 2 always passes 2 to onOptionClicked.
      optionView.setClickListener { onOptionClicked(index) }
      optionView.textView?.setClickListener { onOptionClicked(index) }

      val params = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
      )
      if (index > 0) {
        params.topMargin = UiUtils.dpToPx(12)
      }

      optionContainer.addView(optionView, params)
    }
  }

  /** 刷新显示 */
  override fun reset() {
    super.reset()

    // These casts assume the inflated layout puts both views inside a LinearLayout; any other
    // parent throws ClassCastException.
    val tagParams = tagContainer.layoutParams as LinearLayout.LayoutParams
    val stemParams = stemView.layoutParams as LinearLayout.LayoutParams

    val tagName = itemModel?.tagName
    if (tagName != null && tagName.isNotEmpty()) {
      tagContainer.visibility = View.VISIBLE
      tagView.setup(itemModel?.tagName)
      tagParams.topMargin = UiUtils.dpToPx(22)
      stemParams.topMargin = UiUtils.dpToPx(10)
    } else {
      tagContainer.visibility = View.GONE
      stemParams.topMargin = UiUtils.dpToPx(22)
    }

    // Margins are reassigned through layoutParams so the new values are applied on the next layout
    // pass.
    tagContainer.layoutParams = tagParams
    stemView.layoutParams = stemParams

    stemView.setLaTeXText(questionModel?.stem)

    optionViews.forEachIndexed { index, optionView ->
      val optionModel = questionModel?.options?.getOrNull(index) ?: return@forEachIndexed

      val exerciseState = itemModel?.state
      val checkSelected = questionModel?.selectedIndex == index
      // While ANSWERING or CORRECTING, only the selection shows. Otherwise, with selectedIndex 1
      // and correctIndex 2: row 1 is CHECK_WRONG, row 2 is CHECK_CORRECT and the rest are
      // CHECK_DEFAULT. If correctResult is CORRECT, row 1 is CHECK_CORRECT instead.
      val optionState = when {
        exerciseState == ExerciseState.ANSWERING || exerciseState == ExerciseState.CORRECTING -> {
          if (checkSelected) ExerciseQaSubSingleOptionViewState.SELECTED else ExerciseQaSubSingleOptionViewState.UNSELECTED
        }
        else -> {
          when {
            checkSelected -> {
              if (questionModel?.correctIndex != index && itemModel?.correctResult != ExerciseCorrectResult.CORRECT) {
                ExerciseQaSubSingleOptionViewState.CHECK_WRONG
              } else ExerciseQaSubSingleOptionViewState.CHECK_CORRECT
            }
            questionModel?.correctIndex == index -> ExerciseQaSubSingleOptionViewState.CHECK_CORRECT
            else -> ExerciseQaSubSingleOptionViewState.CHECK_DEFAULT
          }
        }
      }

      optionView.bind(
        optionModel.key,
        optionModel.content,
        optionState,
        width - (sidePadding * 2)
      )
    }
  }

  /**
   * Each row's playCorrectAnimation returns at once unless that row is CHECK_CORRECT.
   */
  override fun release() {
    super.release()
    optionViews.forEach {
      it.playCorrectAnimation()
    }
  }

  /**
   * Tapping the selected option clears selectedIndex (reported as 0). Tapping any other option
   * selects it (reported as 1). For example, with selectedIndex 2, tapping 2 gives null and
   * tapping 0 gives 0.
   */
  fun onOptionClicked(index: Int) {
    val itemState = itemModel?.state ?: return

    if (itemState != ExerciseState.ANSWERING) return

    // Send Event
    viewModel?.reportButtonClick(
      "single_choice",
      context,
      mapOf(
        "option_id" to (questionModel?.options?.getOrNull(index)?.key ?: 0),
        "single_choice" to if (questionModel?.selectedIndex == index) 0 else 1
      )
    )

    // 更新选项状态
    if (questionModel?.selectedIndex == index) {
      questionModel?.selectedIndex = null
    } else {
      questionModel?.selectedIndex = index
    }

    // Redraws before the event is sent, so the rows already show the new selection.
    reset()

    // Sends -1 when the item or its index is null.
    viewModel?.handleEvent(AnswerSelectedEvent(itemModel?.index ?: -1))
  }
}
