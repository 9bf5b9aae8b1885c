/*
 * Mutable pair of a dirty flag and an optional text Layout, exposed to Java as plain fields.
 */
package com.bytedance.ies.lynx.lynx_adapter.wrapper

import android.text.Layout

class TextLayoutState(
    @JvmField
    var dirty: Boolean = false,
    @JvmField
    var layout: Layout? = null
) {
}
