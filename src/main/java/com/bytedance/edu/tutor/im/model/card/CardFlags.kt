/*
 * Holds two process-wide mutable switches, both starting as false.
 */
package com.bytedance.edu.tutor.im.model.card

object CardFlags {
  var isFlagEnabled = false
  var isFlagDebug = false
}
