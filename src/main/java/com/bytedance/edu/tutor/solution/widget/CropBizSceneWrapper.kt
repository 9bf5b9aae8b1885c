/*
 * Immutable value tying a scene to a question search type and an arrow location, compared by all
 * three fields.
 */
package com.bytedance.edu.tutor.solution.widget

import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

data class CropBizSceneWrapper(
  val scene: CropBizScene,
  val questionType: QuestionSearchType,
  val arrowLocation: ArrowLocation // 圈选框箭头朝向
)
