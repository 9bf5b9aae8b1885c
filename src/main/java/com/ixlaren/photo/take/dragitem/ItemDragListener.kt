/*
 * Lets a drag helper report pick-up, each move onto another row, and release, without depending on
 * the adapter type.
 */
package com.ixlaren.photo.take.dragitem

import androidx.recyclerview.widget.RecyclerView

interface ItemDragListener {

    fun onItemMove(fromHolder: RecyclerView.ViewHolder?, toHolder: RecyclerView.ViewHolder?)

    fun onItemSelected(holder: RecyclerView.ViewHolder?)

    fun onItemClear(holder: RecyclerView.ViewHolder?)
}
