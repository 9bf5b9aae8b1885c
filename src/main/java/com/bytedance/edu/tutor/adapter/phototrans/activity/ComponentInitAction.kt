/*
 * Serves as a builder callback that disables the ui block of a ComponentConfigBuilder; invoke
 * simply forwards to configureComponent.
 */
package com.bytedance.edu.tutor.adapter.phototrans.activity

import com.bytedance.edu.tutor.im.common.component.ComponentConfigBuilder

internal object ComponentInitAction : (ComponentConfigBuilder) -> Unit {

  override fun invoke(builder: ComponentConfigBuilder) = configureComponent(builder)

  private fun configureComponent(initComponent: ComponentConfigBuilder) {
    initComponent.ui {
      enabled = false
    }
  }

}
