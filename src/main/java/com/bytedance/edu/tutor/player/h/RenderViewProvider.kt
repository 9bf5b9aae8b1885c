/*
 * Exposes the Android view that actually displays the rendered video.
 */
package com.bytedance.edu.tutor.player.h

import android.view.View

interface RenderViewProvider {
    fun getRenderView(): View
}
