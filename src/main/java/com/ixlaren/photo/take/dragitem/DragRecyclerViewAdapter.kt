/*
 * Shows picture files in a RecyclerView that the user can reorder by dragging and, when enabled,
 * delete one by one. A touch helper drives onItemSelected, onItemMove and onItemClear through
 * ItemDragListener. This adapter changes the list it was given and notifies RecyclerView. Reorder
 * and delete each send a tracking event. Delete also runs updateCallback. setData replaces the
 * list, context and delete-button visibility, then rebinds every row.
 */
package com.ixlaren.photo.take.dragitem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.ixlaren.photo.process.ButtonClickEvent2
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.PhotoSearchPic
import com.ixlaren.photo.util.logInfo
import java.util.Collections

class DragRecyclerViewAdapter(
    context: Context,
    contentList: MutableList<PhotoSearchPic>,
    private val updateCallback: () -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemDragListener {

    private var context: Context = context
    /**
     * The list is held by reference, not copied, so the swaps and removals below change the same
     * list object the caller passed in or gave to setData.
     */
    private var contentList: MutableList<PhotoSearchPic> = mutableListOf()
    private var deleteVisible = false

    init {
        this.contentList = contentList
    }

    inner class DragHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentImage: ImageView = itemView.findViewById(R.id.a2x)
        val deleteButton: ImageView = itemView.findViewById(R.id.item_drag_delete_image_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): DragHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.pso, parent, false)
        return DragHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as DragHolder, position)
    }

    fun bindHolder(holder: DragHolder, position: Int) {
        if (deleteVisible) {
            holder.deleteButton.visibility = View.VISIBLE
        } else {
            holder.deleteButton.visibility = View.GONE
        }

        val imageView = holder.contentImage
        // Clearing first keeps a recycled row from showing the previous item's picture, because
        // loadImage sets nothing when the file does not exist.
        imageView.setImageDrawable(null)
        val path = contentList[position].path ?: ""
        BitmapLoader.loadImage(imageView, path)

        // The listener captures the holder rather than the position, so the index is read at click
        // time, after any earlier moves or removals.
        holder.deleteButton.setOnClickListener {
            deleteItem(holder)
        }
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    override fun onItemMove(
        fromHolder: RecyclerView.ViewHolder?,
        toHolder: RecyclerView.ViewHolder?
    ) {
        val fromPosition = fromHolder?.adapterPosition ?: -1
        val toPosition = toHolder?.adapterPosition ?: -1
        // A null holder or a negative adapterPosition, such as NO_POSITION, is only logged.
        if (fromPosition < 0 || toPosition < 0) {
            logInfo("移动出错")
        } else {
            if (fromPosition < contentList.size && toPosition < contentList.size) {
                // For example, dragging row 1 onto row 2 of [a, b, c] gives [a, c, b], then
                // notifyItemMoved(1, 2).
                Collections.swap(contentList, fromPosition, toPosition)
                notifyItemMoved(fromPosition, toPosition)
                PhotoSearchConfig.trackEvent(
                    ButtonClickEvent2(
                        buttonType = "drag_picture"
                    ), context
                )
            }
            // This runs after every step with valid positions, so the dragged row loses its 1.2
            // scale at its first move, even when the bounds check skipped the swap.
            onItemClear(fromHolder)
        }
    }

    fun deleteItem(holder: RecyclerView.ViewHolder?) {
        // An index of NO_POSITION (-1) makes getOrNull return null, so nothing is removed, but
        // updateCallback and the tracking event still run.
        holder?.adapterPosition?.let {
            if (contentList.getOrNull(it) != null) {
                contentList.removeAt(it)
                notifyItemRemoved(it)
            }
        }
        updateCallback()
        PhotoSearchConfig.trackEvent(
            ButtonClickEvent2(
                buttonType = "delete_picture"
            ), context
        )
    }

    override fun onItemSelected(holder: RecyclerView.ViewHolder?) {
        holder?.itemView?.scaleX = 1.2f
        holder?.itemView?.scaleY = 1.2f
    }

    override fun onItemClear(holder: RecyclerView.ViewHolder?) {
        holder?.itemView?.scaleX = 1f
        holder?.itemView?.scaleY = 1f
    }

    fun setData(context: Context, contentList: MutableList<PhotoSearchPic>, deleteVisible: Boolean) {
        this.context = context
        this.contentList = contentList
        this.deleteVisible = deleteVisible
        notifyDataSetChanged()
    }
}
