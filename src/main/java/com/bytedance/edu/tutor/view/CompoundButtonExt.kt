/*
 * Forwards a CompoundButton's checked changes to onCheckedChanged and clears the listener in the
 * block passed to the owner's doOnDestroy.
 */
package com.bytedance.edu.tutor.view

import android.widget.CompoundButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.lifecycle.doOnDestroy
import com.bytedance.frameworks.apm.trace.MethodCollector

fun CompoundButton.bindOnCheckedChanged(
  lifecycleOwner: LifecycleOwner,
  onCheckedChanged: (CompoundButton, Boolean) -> Unit
) {
  MethodCollector.i(49)
  // Only the DESTROYED state ranks below INITIALIZED, so an owner that is already destroyed gets
  // no listener at all.
  if (!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
    MethodCollector.o(49)
    return
  }
  setOnCheckedChangeListener { buttonView, isChecked ->
    onCheckedChanged(buttonView, isChecked)
  }
  lifecycleOwner.doOnDestroy {
    setOnCheckedChangeListener(null)
  }
  MethodCollector.o(49)
}
