/*
 * Renders one album folder row: the folder name is followed by its photo count in a separate
 * colour, and the cover image is loaded from a local file path. A selection marker shows only when
 * the view model's current folder name equals this folder's name. Taps go to the optional folder
 * listener, and nothing happens if that listener is null.
 */
package com.ixlaren.photo.album.adapter

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.makeVisible
import com.bytedance.edu.tutor.tools.setClickAction
import com.ixlaren.photo.album.ImagePickerViewModel
import com.ixlaren.photo.album.model.AlbumFolder
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.uikit.recyclerview.multitype.binder.ItemBinder
import java.io.File

/**
 * 专辑列表
 */
internal class AlbumFolderBinder(
    private val folderClickListener: AlbumFolderClickListener?,
    private val viewModel: ImagePickerViewModel
) : ItemBinder<AlbumFolder>() {

    override fun getLayoutId() = R.layout.layout_item_album_folder

    override fun bind(holder: KotlinViewHolder, item: AlbumFolder) {
        val photoCountInfo = "(${item.count})"
        val folderNameAndCount = item.name + " " + photoCountInfo
        val ssb = SpannableStringBuilder(folderNameAndCount)
        // The coloured span starts where the count text begins, so only the count is tinted. For
        // the name "Camera" and a count of 12, the text is "Camera (12)", which is 11 characters,
        // and the span covers indices 7 to 11.
        ssb.setSpan(ForegroundColorSpan(
            ActivityUtils.getResources().getColor(R.color.picker_photo_order_text)),
            folderNameAndCount.length - photoCountInfo.length,
            folderNameAndCount.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.itemView.findViewById<TextView>(R.id.album_folder_name).text = ssb
        holder.itemView.setClickAction { folderClickListener?.onFolderClick(item) }
        holder.itemView.findViewById<SimpleDrawViewWrapper>(R.id.album_folder_cover).setImageURI(Uri.fromFile(File(item.coverPath)))
        // Folders are matched by name, so two folders with the same name both show the marker.
        if (viewModel.currentFolder == item.name) {
            holder.itemView.findViewById<View>(R.id.album_select).makeVisible()
        } else {
            holder.itemView.findViewById<View>(R.id.album_select).makeInvisible()
        }
    }
}
