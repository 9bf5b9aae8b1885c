/*
 * Switches between a loading shimmer and an error placeholder for the exercise screen based on the
 * main state passed to updateState, and hides itself in every other state. Callers supply retry
 * and exit callbacks. The back icon fires exit whenever it is tapped, while retry is hooked to the
 * placeholder only when ERROR is shown.
 */
package com.bytedance.edu.tutor.solution.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseMainState
import com.bytedance.edu.tutor.solution.exercise.widget.ExerciseShimmerView
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.ss.android.agilelogger.ALog

class ExerciseErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val backIcon: ImageView

    /**
     * Read at the moment the placeholder's retry action fires, so a listener set after ERROR was
     * shown still takes effect.
     */
    var retryListener: (() -> Unit)? = null
    var exitListener: (() -> Unit)? = null

    init {
        val layout = R.layout.layout_exercise_error
        LayoutInflater.from(context).inflate(layout, this, true)
        backIcon = findViewById(R.id.back_icon)

        // exitListener is looked up at click time, so assigning it after construction works.
        backIcon.setClickListener {
            exitListener?.invoke()
        }
    }

    fun setOnExitClickListener(listener: () -> Unit) {
        exitListener = listener
    }

    fun setOnRetryClickListener(listener: () -> Unit) {
        retryListener = listener
    }

    fun updateState(state: ExerciseMainState) {
        when (state) {
            // The placeholder is hidden so only the shimmer shows inside this view.
            ExerciseMainState.LOADING -> {
                this.show()
                val view = findViewById<TutorBaseEmptyView>(R.id.v_exercise_empty)
                view?.hide()
                val view2 = findViewById<ExerciseShimmerView>(R.id.sv_exercise_shimmer)
                view2?.show()
            }

            ExerciseMainState.ERROR -> {
                this.show()
                val viewLoading = findViewById<ExerciseShimmerView>(R.id.sv_exercise_shimmer)
                viewLoading?.hide()

                // If the layout has no placeholder, the method stops here with the shimmer already
                // hidden.
                val view = findViewById<TutorBaseEmptyView>(R.id.v_exercise_empty) ?: return
                view.show()

                // The callback runs whichever retryListener is current and logs the tap.
                view.updateStatus(LoadResult.ERROR_NO_LOADING) {
                    this.retryListener?.invoke()
                    ALog.e("cb_cb", "点击重试")
                }
            }

            else -> {
                // Child visibility is left as it was, so the next LOADING or ERROR sets it again.
                this.hide()
            }

        }
    }

}
