/*
 * Each helper wraps a lambda in a new DebouncedClickListener, so every view gets its own flag.
 * Normal clicks and setClickListener use 500 ms, and fast clicks use 200 ms.
 */
package com.ixlaren.photo.uikit

import android.view.View

fun debouncedClickListener(intervalMillis: Long, block: (View) -> Unit): View.OnClickListener {
  return DebouncedClickListener(intervalMillis, View.OnClickListener { view -> block(view) })
}

fun View.setOnDebouncedClickListener(block: (View) -> Unit) {
  setOnClickListener(debouncedClickListener(intervalMillis = 500L, block))
}

fun View.setOnFastClickListener(block: (View) -> Unit) {
  setOnClickListener(debouncedClickListener(intervalMillis = 200L, block))
}

fun View.setClickListener(block: (View) -> Unit) {
  setOnDebouncedClickListener(block)
}
