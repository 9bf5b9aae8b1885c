/*
 * Entry point that returns a placeholder builder for the given target view.
 */
package com.edu.tutor.guix.shimmer

import android.view.View

object ShimmerFactory {

    fun create(view: View): ShimmerPlaceholder.Builder {
        return ShimmerPlaceholder.Builder(view)
    }
}
