/*
 * Stateless no-op function object usable wherever a callback is required.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

internal object EmptyCallback : () -> Unit {

  override fun invoke() = doNothing()

  private fun doNothing() {

  }

}
