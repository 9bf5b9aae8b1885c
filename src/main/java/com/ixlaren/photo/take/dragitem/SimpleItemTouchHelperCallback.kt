/*
 * Connects ItemTouchHelper events to an ItemDragListener. A long press starts a drag, and each
 * hover over another row calls onItemMove. Any non-idle state calls onItemSelected, and release
 * calls onItemClear. Swiping is turned off.
 */
package com.ixlaren.photo.take.dragitem

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SimpleItemTouchHelperCallback(private val adapter: ItemDragListener) :
    ItemTouchHelper.Callback() {

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Dragging is allowed in all four directions. A swipe mask of 0 turns off swipe gestures,
        // so onSwiped stays empty.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.onItemMove(viewHolder, target)
        // Returning true tells ItemTouchHelper the move was applied, even when the listener
        // skipped it because of a bad position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onItemSelected(viewHolder)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Skip the callback while the RecyclerView is computing its layout
        if (!recyclerView.isComputingLayout) {
            // When this is skipped, the scale set by onItemSelected stays in place unless an
            // earlier onItemMove already reset it.
            adapter.onItemClear(viewHolder)
        }
    }

}
