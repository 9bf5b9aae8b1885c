/*
 * Handles taps on album photos. It rejects missing or invalid files, then toggles selection
 * through the view model. In multi-select mode it submits at once; otherwise it refreshes the
 * bottom bar and the grid.
 */
package com.ixlaren.photo.album

import com.bytedance.edu.tutor.files.isValidFile
import com.ixlaren.photo.album.adapter.SelectablePhotoBinder
import com.ixlaren.photo.album.model.SelectablePhoto
import com.ixlaren.photo.process.ButtonClickEvent2
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.uikit.recyclerview.multitype.KotlinViewHolder
import com.ixlaren.photo.util.logInfo
import java.io.File

/**
 * 相册照片点击事件监听器
 */
class ItemClickListener(private val fragment: PhotoAlbumFragment) : SelectablePhotoBinder.PhotoClickListener {
    override fun onPhotoClick(item: SelectablePhoto, holder: KotlinViewHolder) {
        if (item.path.isNullOrEmpty() || !File(item.path).isValidFile) {
            fragment.hideLoading()
            logInfo("图片错误，请重新选择")
            return
        }
        // Read before the toggle, so it is true only when an already-selected item is tapped while
        // the selection is full, meaning it is about to drop below the maximum.
        val needRefresh = fragment.viewModel.validSelectedItems.contains(item) && 
                fragment.viewModel.validSelectedItems.size == fragment.viewModel.maxSelection

        fragment.viewModel.toggleSelection(item) {
            PhotoSearchConfig.trackEvent(ButtonClickEvent2("select_photo",
                fragment.viewModel.validSelectedItems.size.toString()), fragment.context)
        }

        // 检查是否达到最大选择数量
        val reachMaxSelection = fragment.viewModel.validSelectedItems.size == fragment.viewModel.maxSelection

        // In this mode every valid tap submits immediately, skipping the bottom bar and grid
        // refresh.
        if (PhotoAlbumFragment.isMultiSelectMode()) {
            fragment.submitSelectedPhotos()
        } else {
            fragment.updateBottomBar()
            // Either crossing the maximum in either direction forces a full redraw.
            if (needRefresh || reachMaxSelection) {
                fragment.photoAdapter.notifyDataSetChanged()
            } else {
                // 刷新已选中的项目
                val selectedItem = fragment.viewModel.validSelectedItems
                // Only items still selected are redrawn, so a just-deselected item is not
                // refreshed here. An index of -1 is clamped to 0 and redraws the first item
                // instead.
                selectedItem.forEach {
                    val position = fragment.photoAdapter.items.indexOf(it)
                    fragment.photoAdapter.notifyItemChanged(maxOf(position, 0))
                }
            }
        }
    }
}
