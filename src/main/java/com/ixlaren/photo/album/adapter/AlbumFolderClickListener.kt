/*
 * Callback through which folder rows report the tapped folder to their owner.
 */
package com.ixlaren.photo.album.adapter

import com.ixlaren.photo.album.model.AlbumFolder

internal interface AlbumFolderClickListener {
    fun onFolderClick(album: AlbumFolder)
}
