/*
 * Forwards a TextView's editor actions to onEditorAction and clears the listener in the block
 * passed to the owner's doOnDestroy.
 */
package com.bytedance.edu.tutor.view

import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.frameworks.apm.trace.MethodCollector

fun TextView.bindEditorAction(
  lifecycleOwner: LifecycleOwner,
  onEditorAction: (v: TextView, actionId: Int, event: KeyEvent?) -> Boolean
) {
  MethodCollector.i(93)
  // The Boolean result becomes the listener's return value, where true marks the action as
  // handled.
  setOnEditorActionListener { v, actionId, event ->
    onEditorAction(v, actionId, event)
  }
  lifecycleOwner.doOnDestroy {
    setOnEditorActionListener(null)
  }
  MethodCollector.o(93)
}
