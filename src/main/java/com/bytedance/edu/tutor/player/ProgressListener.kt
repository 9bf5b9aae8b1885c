/*
 * Single-method progress callback that takes a time; as a fun interface it accepts a lambda.
 */
package com.bytedance.edu.tutor.player

fun interface ProgressListener {
  fun onUpdate(
    time: Long
  )
}
