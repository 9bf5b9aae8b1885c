/*
 * Binds one photo cell of the picker grid and keeps its checkbox, order number and mask in step
 * with the view model's list of selected items. Taps on the image and taps on its container both
 * go through handlePhotoClick. That method passes the photo to the listener and then re-reads the
 * selection to refresh the cell. When PhotoAlbumFragment reports that selection is hidden, the
 * checkbox and order number are hidden and no selection state is drawn.
 */
package com.ixlaren.photo.album.adapter

import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.brisabex.hippo.R
import com.facebook.drawee.view.SimpleDraweeView
import com.ixlaren.photo.album.ImagePickerViewModel
import com.ixlaren.photo.album.PhotoAlbumFragment
import com.ixlaren.photo.album.model.SelectablePhoto
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder
import com.ixlaren.photo.uikit.setClickListener
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.show
import java.io.File

internal class SelectablePhotoBinder(
    private val photoClickListener: PhotoClickListener,
    private val viewModel: ImagePickerViewModel) : ItemBinder<SelectablePhoto>() {

    override fun bind(holder: KotlinViewHolder, item: SelectablePhoto) {
        val imageView = holder.itemView.findViewById<SimpleDraweeView>(R.id.photo_image_view)
        val child = holder.itemView.findViewById<RelativeLayout>(R.id.photo_layout)
        val checkBox = holder.itemView.findViewById<AppCompatCheckBox>(R.id.photo_selected)
        val photoOrder = holder.itemView.findViewById<TextView>(R.id.photo_order)
        val maskView = holder.itemView.findViewById<View>(R.id.mask)

        // The checkbox is set back to visible on every bind, because a recycled holder may have
        // been hidden by the hidden-selection branch below.
        checkBox.visibility = View.VISIBLE

        val uri = Uri.fromFile(File(item.path!!))

        imageView.setImageURI(uri)

        imageView.setClickListener { handlePhotoClick(item, holder, checkBox, photoOrder) }
        child.setClickListener { handlePhotoClick(item, holder, checkBox, photoOrder) }

        if (PhotoAlbumFragment.isSelectionHidden()) {
            checkBox.gone()
            photoOrder.gone()
            return
        }

        // 是否选中处理
        if (viewModel.validSelectedItems.contains(item)) {
            checkBox.isChecked = true
            photoOrder.visibility = View.VISIBLE
            // The order shown is one-based: a photo at index 2 of the selected list shows "3".
            photoOrder.text = (viewModel.validSelectedItems.lastIndexOf(item) + 1).toString()
            maskView.gone()
        } else {
            checkBox.isChecked = false
            photoOrder.visibility = View.GONE

            val paths2Select = PhotoAlbumFragment.cachedPaths
            // 浏览到达最大值 或者 预选机制下mask浮层展示
            if (viewModel.validSelectedItems.size >= viewModel.maxSelection
                || paths2Select?.contains(item.path) == true) {
                maskView.show()
            } else {
                maskView.gone()
            }
        }
    }

    fun handlePhotoClick(item: SelectablePhoto, holder: KotlinViewHolder, checkBox: AppCompatCheckBox, photoOrder: TextView) {
        val path2Select = PhotoAlbumFragment.cachedPaths
        // Photos whose paths are in the cached list never reach the listener, so they cannot be
        // toggled here.
        if (path2Select == null || !path2Select.contains(item.path)) {
            photoClickListener.onPhotoClick(item, holder)
        }
        if (PhotoAlbumFragment.isSelectionHidden()) {
            return
        }
        // This check runs after the listener, so the cell shows any change the listener made to
        // the selection. The mask is not updated on click.
        if (viewModel.validSelectedItems.contains(item)) {
            checkBox.isChecked = true
            photoOrder.visibility = View.VISIBLE
            photoOrder.text = (viewModel.validSelectedItems.lastIndexOf(item) + 1).toString()
        } else {
            checkBox.isChecked = false
            photoOrder.visibility = View.GONE
        }
    }

    override fun getLayoutId() = R.layout.layout_item_photo

    interface PhotoClickListener {
        fun onPhotoClick(photo: SelectablePhoto, viewHolder: KotlinViewHolder)
    }
}
