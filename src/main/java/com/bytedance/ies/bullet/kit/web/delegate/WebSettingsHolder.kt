/*
 * A WebViewClientDelegate subclass that holds a nullable WebConfig, null until set, exposed as a
 * Java field.
 */
package com.bytedance.ies.bullet.kit.web.delegate

import com.bytedance.ies.bullet.service.base.web.WebConfig
import com.bytedance.ies.bullet.service.base.web.WebViewClientDelegate

open class WebSettingsHolder : WebViewClientDelegate() {
  @JvmField
  var settings: WebConfig? = null
}
