/*
 * Handles a folder pick in the album popup. It always tracks the click and closes the popup. Only
 * when the folder differs from viewModel.currentFolder does it update the title, clear the
 * selection, refresh the folder list and reload photos.
 */
package com.ixlaren.photo.album

import com.ixlaren.photo.album.adapter.AlbumFolderClickListener
import com.ixlaren.photo.album.model.AlbumFolder
import com.ixlaren.photo.process.ButtonClickEvent2
import com.ixlaren.photo.process.PhotoSearchConfig

/**
 * 相册文件夹选择事件监听器
 */
class FolderSelectListener(private val fragment: PhotoAlbumFragment) : AlbumFolderClickListener {
    override fun onFolderClick(folder: AlbumFolder) {
        PhotoSearchConfig.trackEvent(ButtonClickEvent2("album_select"), fragment.context)
        fragment.hidePopup()
        if (folder.name != fragment.viewModel.currentFolder) {
            fragment.tvAlbumName.text = folder.name.toString()
            fragment.viewModel.currentFolder = folder.name
            // 清空已选中照片
            fragment.viewModel.clearSelection()
            // 更新UI显示
            fragment.folderAdapter.notifyDataSetChanged()
            // Skipped when the fragment has no context, so the new folder name is shown while the
            // old photo list stays.
            fragment.context?.let { fragment.viewModel.getPhotosByFolder(folder.name, it) }
        }
    }
}
