/*
 * Selects padding or margin for pad adjustment, numbered 0 and 1.
 */
package com.bytedance.edu.tutor.tools

enum class PadAdjustType(val value: Int) {
  PADDING(0),
  MARGIN(1);
}
