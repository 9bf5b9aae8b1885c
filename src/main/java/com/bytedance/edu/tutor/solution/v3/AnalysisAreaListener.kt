/*
 * Declares a listener that holds an analysis-area widget and its result fragment and implements
 * InlineStyleParser, with no members of its own.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.edu.ev.latex.android.markdown.html.InlineStyleParser

class AnalysisAreaListener(
    private val widget: AnalysisAreaWidgetV3,
    private val fragment: QuestionResultFragment
) : InlineStyleParser
