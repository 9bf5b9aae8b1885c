/*
 * Shows an exercise header with a one-based question number, the item count, a back icon and a
 * gradient progress bar whose width percentage animates toward the share of items reached. bind
 * stores the view model and observes its loading and eventFrom data. Each emission re-reads
 * mainState, currentIndex and items and redraws the header. The bar and its container are visible
 * only while the state is PRACTICING or SUBMITTING. Until bind runs, the back icon does nothing
 * and updates use fallback values.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.exercise.ExerciseViewModel
import com.bytedance.edu.tutor.solution.exercise.a.ExerciseEventExitMain
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseMainState
import com.bytedance.edu.tutor.solution.exercise.util.ExerciseEventFrom
import com.bytedance.edu.tutor.tools.setClickListener
import kotlin.math.max

class ExerciseIndexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until bind is called; all reads go through this reference, so nothing reacts before
     * binding.
     */
    var viewModel: ExerciseViewModel? = null

    private val indexLabel: TextView
    private val splitLabel: TextView
    private val countLabel: TextView
    private val backIcon: ImageView
    val percentContainer: ConstraintLayout
    private val percentGradientView: ExerciseGradientView

    init {
        LayoutInflater.from(context).inflate(R.layout.exercise_index_view, this, true)
        indexLabel = findViewById(R.id.index_label)
        splitLabel = findViewById(R.id.split_label)
        countLabel = findViewById(R.id.count_label)
        backIcon = findViewById(R.id.back_icon)
        percentContainer = findViewById(R.id.percent_container)
        percentGradientView = findViewById(R.id.percent_gradient_view)

        // Reports the click first, then sends ExerciseEventExitMain tagged with
        // ExerciseEventFrom.INDEX.
        backIcon.setClickListener {
            viewModel?.reportButtonClick("exit_click", context)
            viewModel?.handleEvent(ExerciseEventExitMain(ExerciseEventFrom.INDEX))
        }

        // Gives the bar a two-color gradient with stops at 0 and 1 between the two given points.
        percentGradientView.setGradient(
            intArrayOf(Color.parseColor("#1AC87C"), Color.parseColor("#0DCAEB")),
            floatArrayOf(0f, 1.0f),
            PointF(1f, 0f),
            PointF(0f, 1f)
        )
    }

    fun bind(viewModel: ExerciseViewModel, lifecycleOwner: LifecycleOwner) {
        this.viewModel = viewModel
        viewModel.loading.observe(lifecycleOwner) {
            refresh()
        }
        viewModel.eventFrom.observe(lifecycleOwner) {
            onEventFrom(it)
        }
        // Applies visibility at once, because LiveData observers only receive values once the
        // owner is active.
        updateVisibility(viewModel.mainState)
    }

    fun refresh() {
        updateUi()
    }

    fun onEventFrom(from: ExerciseEventFrom?) {
        updateUi()
    }

    private fun updateUi() {
        // Without a view model this falls back to LOADING, index 0 and total 0, which hides the
        // bar and labels the header 1 of 0.
        val mainState = viewModel?.mainState ?: ExerciseMainState.LOADING
        updateVisibility(mainState)
        val index = viewModel?.currentIndex ?: 0
        val total = viewModel?.items?.size ?: 0

        animateProgress(index, total)

        // index is zero-based, the label shows it one-based
        indexLabel.text = (index + 1).toString()
        countLabel.text = total.toString()
    }

    private fun updateVisibility(mainState: ExerciseMainState?) {
        val isAnswering = mainState == ExerciseMainState.PRACTICING || mainState == ExerciseMainState.SUBMITTING
        percentContainer.visibility = if (isAnswering) VISIBLE else GONE
        percentGradientView.visibility = if (isAnswering) VISIBLE else GONE
    }

    private fun animateProgress(index: Int, total: Int) {
        // With no items the bar keeps its current width and no animation starts.
        if (total <= 0) { return }
        // Example: index 2 of 5 items gives 3/5 = 0.6. An index past the end, such as 6 of 5, is
        // capped at 1.0.
        val targetPercent = kotlin.math.min(1.0f, (index + 1).toFloat() / total)
        // Starts from the bar's current width percent, so each update animates on from where the
        // previous one stopped.
        val currentPercent = (percentGradientView?.layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintPercentWidth ?: 0f
        val percent = max(0f, targetPercent)

        val acc = android.animation.ValueAnimator.ofFloat(currentPercent, percent).apply {
            duration = 300
            // Reassigning layoutParams requests a new layout, so each animation frame resizes the
            // bar.
            addUpdateListener {
                val value = it.animatedValue as Float
                val params = percentGradientView.layoutParams as? ConstraintLayout.LayoutParams
                params?.matchConstraintPercentWidth = value
                percentGradientView.layoutParams = params
            }
        }
        acc.start()
    }

}
