/*
 * Supplies a row layout, binds an item into it, and restyles selection.
 */
package com.bytedance.edu.tutor.login.widget.regionpicker

import android.view.View

interface ItemRenderer<T> {

    fun getLayoutId(): Int

    fun bindItem(view:View?, item:T, isSelected:Boolean)

    fun updateSelectionState(view:View?, isSelected:Boolean)
}
