/*
 * Callback for question switching: prev is true for the previous control and false for the next
 * one.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

interface OnSwitchListener {

    fun onSwitchChanged(prev: Boolean)
}
