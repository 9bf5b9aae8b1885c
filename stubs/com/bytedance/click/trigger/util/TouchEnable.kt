// Stand-in for the click trigger library's touch check (package com.bytedance.click.trigger.util): a view takes injected touches while it is enabled and attached to a window.
package com.bytedance.click.trigger.util

import android.view.View

fun View.injectTouchEnable(): Boolean = isEnabled && isAttachedToWindow
