package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnalysisWidget
import com.edu.ev.latex.android.markdown.html.InlineStyleParser

/**
 * 描述：SimilarAnalysisWidget HTML 支持注入
 */
class SimilarAnalysisWidgetCallback(
    private val widget: SimilarAnalysisWidget,
    private val fragment: SimilarResultFragment
) : InlineStyleParser
