/*
 * Abstract ViewComponent base for a given View type. Its context wrapper must be assigned before
 * it is first read.
 */
package com.bytedance.ies.lynx.lynx_adapter.wrapper

import android.view.View

abstract class ViewWrapper<T : View>: ViewComponent<T> {
    lateinit var context: LynxContextWrapper
}
