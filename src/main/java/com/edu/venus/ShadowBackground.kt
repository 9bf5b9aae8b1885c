/*
 * Installs a rounded, shadowed layered background on a view, rebuilding it only when the first
 * layer is not a ShadowRoundRectDrawable whose params equal the requested ones.
 */
package com.edu.venus

import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.View

fun View.updateShadowBackground(params: ShadowRoundRectDrawable.ShadowParams) {
    val bgd = background
    if (bgd != null && bgd is LayerDrawable) {
        try {
            // A null from the cast never equals params, so any other first layer leads to a
            // rebuild.
            val shadowDrawable = bgd.getDrawable(0) as? ShadowRoundRectDrawable
            if (shadowDrawable?.params != params) {
                createShadowBackground(this, params)
            }
        } catch (t: Throwable) {
            createShadowBackground(this, params);
        }
    } else {
        createShadowBackground(this, params);
    }
}

private fun createShadowBackground(view: View, params: ShadowRoundRectDrawable.ShadowParams) {
    val shadowDrawable = ShadowRoundRectDrawable(params)
    view.background = shadowDrawable.createLayerDrawable()
    // Below API 28, hardware rendering does not draw Paint shadow layers on shapes, so the view
    // falls back to a software layer.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        val paint = shadowDrawable.paint
        if (paint != null) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }
}
