package com.bytedance.edu.tutor.login.widget.regionpicker

import android.view.View

/**
 * What a picker adapter tells ScrollPickerView: the row of the selection band, how many rows show,
 * the background colour (0 for the default), and which row is checked as the list scrolls.
 */
interface RegionPickerItem {
    fun getItemType(): Int

    fun getSelectedIndex(): Int

    fun getItemCount2(): Int

    fun onItemChecked(itemView: View, isChecked: Boolean)
}
