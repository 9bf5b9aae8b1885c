/*
 * Wraps one platform EdgeEffect, forwarding size, pull, release and draw calls to it.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge

import android.content.Context
import android.graphics.Canvas
import android.widget.EdgeEffect

/**
 * wraps EdgeEffect
 */
class EdgeEffectWrapper(context: Context) {

    private val edgeEffect = EdgeEffect(context)

    fun resize(width: Int, height: Int) {
        edgeEffect.setSize(width, height)
    }

    fun isFinished(): Boolean {
        return edgeEffect.isFinished
    }

    fun finish() {
        edgeEffect.finish()
    }

    /**
     * Always returns true after forwarding the pull.
     */
    fun pull(delta: Float): Boolean {
        edgeEffect.onPull(delta)
        return true
    }

    /**
     * Returns whether the effect has already finished once released.
     */
    fun release(): Boolean {
        edgeEffect.onRelease()
        return edgeEffect.isFinished
    }

    /**
     * Passes on EdgeEffect.draw's result, which is true when another frame must be drawn.
     */
    fun draw(canvas: Canvas): Boolean {
        return edgeEffect.draw(canvas)
    }

    companion object
}
