/*
 * Holds the Bullet config and optional URI that TutorHybridFragment reads for query parameters and
 * service calls.
 */
package com.edu.tutor.middleware.hybrid.bullet

import android.net.Uri
import com.bytedance.ies.bullet.core.f

internal class PopupConfig {

  /**
   * Lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
   */
  lateinit var bulletConfig: f
  var uri: Uri? = null

}
