/*
 * A no-argument callback that does nothing, for callers needing a no-op.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

object EmptyAction : () -> Unit {
  override fun invoke() {}
}
