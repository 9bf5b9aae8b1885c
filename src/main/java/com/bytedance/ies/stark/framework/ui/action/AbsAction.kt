/*
 * Keeps a list of typed action listeners and calls each one, in the order they were registered,
 * when a subclass emits an item.
 */
package com.bytedance.ies.stark.framework.ui.action

abstract class AbsAction<T> : IAction {

    private val actionListeners = mutableListOf<IActionListener<T>>()

    fun addActionListener(actionListener: IActionListener<T>) {
        actionListeners.add(actionListener)
    }

    fun removeActionListener(actionListener: IActionListener<T>) {
        actionListeners.remove(actionListener)
    }

    fun emitAction(item: T) {
        // Dispatch iterates over a copy, so a listener can add or remove listeners while it is
        // being called.
        actionListeners.toList().forEach { it.onAction(item) }
    }
}
