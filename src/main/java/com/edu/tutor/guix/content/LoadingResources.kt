/*
 * Loads the light and dark loading animations from assets ahead of first use, and reads the
 * indicator's pixel size from dimension resources.
 */
package com.edu.tutor.guix.content

import android.content.Context
import com.edu.tutor.guix.lottie.loadAsset

object LoadingResources {
    fun preload(context: Context) {
        preloadAnimations(context)
    }

    private fun preloadAnimations(context: Context) {
        context.loadAsset("animation/loading/defaultLight.json")
        context.loadAsset("animation/loading/defaultDark.json")
    }

    fun getLoadingSize(context: Context): Int {
        // getDimensionPixelSize converts the dimension to whole pixels for the current display
        // density.
        return context.resources.getDimensionPixelSize(R.dimen.loading_size)
    }
}
