/*
 * A single shared no-argument function object whose call does nothing and returns Unit.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

internal class EmptyAction private constructor() : () -> Unit {
    fun doNothing() = Unit

    override fun invoke() = doNothing()

    companion object {
        val instance = EmptyAction()
    }
}
