// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service.lynx): told when any Lynx view is attached to or detached from its window; does nothing unless overridden.
package com.bytedance.ies.stark.framework.service.lynx

import android.view.View

open class LynxGlobalClient {
    open fun onAttachedToWindow(lynxView: View?) {}

    open fun onDetachedToWindow(lynxView: View?) {}
}
