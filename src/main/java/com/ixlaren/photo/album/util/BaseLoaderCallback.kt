/*
 * Holds the shared MediaStore query pieces that cursor loader callback subclasses use to list
 * images and videos on external storage, newest first.
 */
package com.ixlaren.photo.album.util

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.loader.app.LoaderManager

abstract class BaseLoaderCallback : LoaderManager.LoaderCallbacks<Cursor?> {

    /**
     * Appended right after the MIME type column name, so it carries its own comparison operator.
     */
    @JvmField
    val mimeTypeNotGif = "!='image/gif'"

    @JvmField
    val contentUri: Uri = MediaStore.Files.getContentUri("external")
    @JvmField
    val sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
    @JvmField
    val mediaTypes =
        arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
    /**
     * The single ? is bound to one entry of mediaTypes at a time, and rows with a size of 0 are
     * left out.
     */
    @JvmField
    val selection =
        MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.MediaColumns.SIZE + ">0"
    @JvmField
    val selectionWithoutGif: String = (MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.MediaColumns.SIZE + ">0" + " AND "
            + MediaStore.MediaColumns.MIME_TYPE + mimeTypeNotGif)
}
