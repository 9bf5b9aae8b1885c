/*
 * Bar of three tappable step layouts: stepOne for the one-on-one entrance, stepTwo for the similar
 * entrance and stepThree for edit. The views stepOneView and stepTwoView change visibility along
 * with them. setEditModeVisible sets the edit step, and updateEntranceVisibility reads it, so call
 * it afterwards to keep edit mode reflected.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import kotlin.math.max

class TutorWrongQuestionFlowBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding by lazy(FlowBarBindingInflater(context, this))

    /**
     * Each click lambda in init reads this property at tap time, so assigning a new function later
     * takes effect without rewiring.
     */
    var onEditClick: (() -> Unit) = EditClickDefault

    var onSimilarEntranceClick: (() -> Unit) = SimilarEntranceClickDefault

    var onOneVOneEntranceClick: (() -> Unit) = OneVOneEntranceClickDefault

    init {
        binding.run {
            stepThreeLayout.setClickListener { onEditClick() }
            stepTwoLayout.setClickListener { onSimilarEntranceClick() }
            stepOneLayout.setClickListener { onOneVOneEntranceClick() }
            applyAutoSizeText()
        }
    }

    /**
     * Below API 26, uniform auto-size cannot be set, so only stepOneText gets a fixed label and
     * the other labels are left unchanged.
     */
    private fun applyAutoSizeText() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            binding.stepOneText.run {
                text = "讲题"
            }
            return
        }

        // max(1, …) keeps the minimum and the step at least 1 px even if half a dp rounds to 0. At
        // density 3 the maximum is 48 px.
        val autoSizeMinTextSize = max(1, dpToPx(0.5f))
        val autoSizeMaxTextSize = max(autoSizeMinTextSize, dpToPx(16))
        val autoSizeStepGranularity = max(1, dpToPx(0.5f))

        binding.run {
            stepOneText.applyAutoSize(
                autoSizeMinTextSize,
                autoSizeMaxTextSize,
                autoSizeStepGranularity
            )
            stepTwoText.applyAutoSize(
                autoSizeMinTextSize,
                autoSizeMaxTextSize,
                autoSizeStepGranularity
            )
            stepThreeText.applyAutoSize(
                autoSizeMinTextSize,
                autoSizeMaxTextSize,
                autoSizeStepGranularity
            )
        }
    }

    private fun TextView.applyAutoSize(
        autoSizeMinTextSize: Int,
        autoSizeMaxTextSize: Int,
        autoSizeStepGranularity: Int
    ) {
        // Checked again so the API 26 call stays guarded wherever this extension is used. Sizes
        // are in pixels to match dpToPx.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setAutoSizeTextTypeUniformWithConfiguration(
                autoSizeMinTextSize,
                autoSizeMaxTextSize,
                autoSizeStepGranularity,
                TypedValue.COMPLEX_UNIT_PX
            )
        }
    }

    /**
     * Also sets stepTwoView, which updateEntranceVisibility may later override.
     */
    fun setEditModeVisible(isEditMode: Boolean) {
        binding.run {
            stepThreeLayout.visibility = if (isEditMode) View.VISIBLE else View.GONE
            stepTwoView.visibility = if (isEditMode) View.VISIBLE else View.GONE
        }
    }

    /**
     * Example: one-on-one only with the edit step visible shows stepOneLayout and stepTwoView and
     * hides stepTwoLayout and stepOneView. The early return leaves the children's visibility
     * untouched.
     */
    fun updateEntranceVisibility(hasOneVOneEntrance: Boolean, hasSimilarEntrance: Boolean) {
        binding.run {
            if (!hasSimilarEntrance && !hasOneVOneEntrance && stepThreeLayout.visibility == View.GONE) {
                // means that this flow bar shows nothing inside, so hide the whole view
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE

            stepOneLayout.visibility = if (hasOneVOneEntrance) View.VISIBLE else View.GONE
            stepTwoLayout.visibility = if (hasSimilarEntrance) View.VISIBLE else View.GONE
            // stepOneView shows only when both entrances do. stepTwoView shows only when the edit
            // step is visible and at least one entrance is.
            stepOneView.visibility = if (hasOneVOneEntrance && hasSimilarEntrance) View.VISIBLE else View.GONE
            stepTwoView.visibility = if (hasOneVOneEntrance || hasSimilarEntrance) {
                if (stepThreeLayout.visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
        }
    }

}
