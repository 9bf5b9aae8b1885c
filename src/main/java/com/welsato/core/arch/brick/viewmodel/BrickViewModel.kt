/*
 * ViewModel that reads its state through a lateinit holder, so reading state, or calling toString,
 * before the holder is set throws.
 */
package com.welsato.core.arch.brick.viewmodel

import androidx.lifecycle.ViewModel

abstract class BrickViewModel<S : BrickState> : ViewModel() {
    private lateinit var stateHolder: StateHolder<S>

    val state: S
        get() = stateHolder.state

    override fun toString(): String {
        return javaClass.simpleName + " " + state
    }
}
