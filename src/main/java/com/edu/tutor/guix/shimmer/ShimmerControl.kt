/*
 * Contract for showing and hiding a placeholder in a view's place.
 */
package com.edu.tutor.guix.shimmer

interface ShimmerControl {
    fun show()
    fun hide()
}
