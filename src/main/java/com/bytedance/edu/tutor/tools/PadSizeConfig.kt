/*
 * Mutable width for one orientation, with left and right adjustment on by default.
 */
package com.bytedance.edu.tutor.tools

data class PadSizeConfig(
  var width: Int,
  var adjustLeft: Boolean = true,
  var adjustRight: Boolean = true
)
