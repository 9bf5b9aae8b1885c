/*
 * Two arrow positions, Bottom and Top, carried by CropBizSceneWrapper.
 */
package com.bytedance.edu.tutor.solution.widget

enum class ArrowLocation {
  Bottom,
  Top
}
