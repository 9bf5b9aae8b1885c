package com.bytedance.edu.tutor.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.edu.tutor.login.itemdata.GradeContent
import com.bytedance.edu.tutor.wrongquestion.getGradeName

/**
 * The grade list of the grade selection page and dialog: one row for each school grade (1 to
 * 12). Tapping a row selects it and hands its grade to the click callback.
 */
class GradeSelectedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val grades = (1..12).map { GradeContent(getGradeName(it), gradeValue = it) }
    private var clickCallback: ((GradeContent?) -> Unit)? = null
    private var skipCallback: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        bindData()
    }

    /** Builds the rows again; the view already built them when it was made. */
    fun initView() = bindData()

    /** Builds one row per grade, the selected one marked. */
    fun bindData() {
        removeAllViews()
        grades.forEach { grade ->
            addView(TextView(context).apply {
                text = grade.gradeContent
                gravity = Gravity.CENTER
                isSelected = grade.isSelected
                setPadding(0, PADDING, 0, PADDING)
                setOnClickListener {
                    setSelectedGrade(grade.gradeValue)
                    clickCallback?.invoke(grade)
                }
            })
        }
    }

    fun setClickCallback(callback: (GradeContent?) -> Unit) {
        clickCallback = callback
    }

    /** Skipping the choice closes without a grade. */
    fun setSkipCallback(callback: () -> Unit) {
        skipCallback = callback
    }

    /** The grade list shows alone, without a skip row below it. */
    fun hideAdditionalView() {
        skipCallback = null
    }

    fun setSelectedGrade(gradeValue: Int) {
        grades.forEach { it.isSelected = it.gradeValue == gradeValue }
        grades.forEachIndexed { index, grade -> getChildAt(index)?.isSelected = grade.isSelected }
    }

    fun resetSelection() = setSelectedGrade(0)

    fun setGradeListTopPadding(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

    private companion object {
        const val PADDING = 24
    }
}
