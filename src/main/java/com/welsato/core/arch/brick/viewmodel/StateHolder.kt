/*
 * Exposes a current state value that BrickViewModel reads through.
 */
package com.welsato.core.arch.brick.viewmodel

interface StateHolder<S> {
    val state: S
}
