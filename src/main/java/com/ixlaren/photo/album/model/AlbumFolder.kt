/*
 * A photo folder with its name, photo count, cover path and id.
 */
package com.ixlaren.photo.album.model

data class AlbumFolder(
    var name: String = "",
    var count: Int = 0,
    var coverPath: String = "",
    var folderId: Int = 0
)
