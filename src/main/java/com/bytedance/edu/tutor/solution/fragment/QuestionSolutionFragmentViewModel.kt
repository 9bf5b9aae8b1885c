/*
 * Holds solution-page settings that survive configuration changes, defaulting to page 1, HTML
 * rendering and the photo-search source.
 */
package com.bytedance.edu.tutor.solution.fragment

import androidx.lifecycle.ViewModel
import hippo.api.turing.question_search.detection.kotlin.RenderEngine

class QuestionSolutionFragmentViewModel: ViewModel() {
    var pageIndex: Int? = 1
    var renderEngine: RenderEngine = RenderEngine.Html
    var searchSource: String = "photo_search_result"
}
