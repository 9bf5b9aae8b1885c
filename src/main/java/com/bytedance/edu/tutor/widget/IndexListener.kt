/*
 * Contract for reporting that an integer index was selected or deselected.
 */
package com.bytedance.edu.tutor.widget

interface IndexListener {
    fun onIndexSelected(index: Int)
    fun onIndexDeselected(index: Int)
}
