/*
 * Mutable holder for a button's title, AIButtonStyle and click callback, all of which start null.
 */
package com.edu.tutor.guix.dialog

import com.edu.tutor.guix.button.AIButtonStyle

class AlertActionConfig {
    var title: String? = null
    var style: AIButtonStyle? = null
    var onClick: (() -> Unit)? = null
}
