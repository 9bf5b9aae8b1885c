/*
 * Common show and hide contract; subclasses must live in this package.
 */
package com.edu.tutor.guix.content.skeleton

sealed class SkeletonView {
    abstract fun show()
    abstract fun hide()
}
