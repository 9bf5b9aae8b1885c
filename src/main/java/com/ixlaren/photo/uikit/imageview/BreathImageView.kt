/*
 * Adds a public breathing flag, false by default, to PressImageView and keeps all of the parent's
 * press and ripple handling.
 */
package com.ixlaren.photo.uikit.imageview

import android.content.Context
import android.util.AttributeSet
import android.view.View

class BreathImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    PressImageView(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    var breathing: Boolean = false

}
