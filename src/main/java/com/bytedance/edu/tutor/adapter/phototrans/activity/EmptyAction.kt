/*
 * A shared stateless callback: invoking it does nothing and returns Unit.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

internal object EmptyAction : () -> Unit {

  override fun invoke() = doNothing()

  private fun doNothing() {

  }

}
