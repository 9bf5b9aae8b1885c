/*
 * A BackgroundConfig that can duplicate its four settings, or return null from copy when copyable
 * is false.
 */
package com.edu.tutor.guix.style

import android.graphics.drawable.Drawable

/**
 * description:ShapeConfig
 */
class ShapeConfig : BackgroundConfig() {

    var copyable: Boolean = true

    override fun getDrawable(): Drawable {
        return super.getDrawable()
    }

    fun copy(): ShapeConfig? {
        if (!copyable) return null
        // The copy has its own drawable cache, so its getDrawable builds a separate drawable
        // instance.
        val copy = ShapeConfig()
        copy.cornerRadius = this.cornerRadius
        copy.fillColor = this.fillColor
        copy.strokeColor = this.strokeColor
        copy.strokeWidth = this.strokeWidth
        return copy
    }

}
