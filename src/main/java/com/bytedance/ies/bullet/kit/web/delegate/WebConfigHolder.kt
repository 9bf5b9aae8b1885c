/*
 * A WebDelegate subclass that carries a mutable, nullable WebConfig exposed as a Java field.
 */
package com.bytedance.ies.bullet.kit.web.delegate

import com.bytedance.ies.bullet.service.base.web.WebConfig
import com.bytedance.ies.bullet.service.base.web.WebDelegate

open class WebConfigHolder : WebDelegate() {
  @JvmField
  var config: WebConfig? = null
}
