/*
 * Two scene values, Page_Search and Page_Correct, held by CropBizSceneWrapper.
 */
package com.bytedance.edu.tutor.solution.widget

enum class CropBizScene {
  Page_Search,
  Page_Correct
}
