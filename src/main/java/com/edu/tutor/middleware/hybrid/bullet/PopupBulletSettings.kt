/*
 * Subclass of i whose b and c overrides both return true unconditionally.
 */
package com.edu.tutor.middleware.hybrid.bullet

import com.bytedance.ies.bullet.base.bridge.i

internal class PopupBulletSettings : i() {
  override fun b() = true

  override fun c() = true
}
