/*
 * A RelativeLayout holding an optional PanelInputCoreLayoutBinding, which getCoreViewBinding
 * returns as is, so callers must handle null.
 */
package com.bytedance.edu.tutor.im.panel

import android.widget.RelativeLayout
import com.bytedance.edu.tutor.im.panel.databinding.PanelInputCoreLayoutBinding

/**
 * 输入框的核心 View
 */
class InputPanelCoreView protected constructor() : RelativeLayout(null) {
  private var binding: PanelInputCoreLayoutBinding? = null

  /**
   * 输入框的[binding]
   */
  fun getCoreViewBinding(): PanelInputCoreLayoutBinding? {
    return binding
  }
}
