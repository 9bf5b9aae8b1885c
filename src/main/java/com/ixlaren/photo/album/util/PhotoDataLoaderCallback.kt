/*
 * Loads media rows from MediaStore through a CursorLoader and hands the finished cursor to a
 * CursorCallback. onCreateLoader combines buildUri, buildSelection and buildSortOrder with the
 * shared projection and one selection argument. When the load finishes, onLoadFinished passes the
 * cursor to handleCursor, which moves an open cursor to its first row before forwarding it. Only
 * the application context is stored, and it is taken in init.
 */
package com.ixlaren.photo.album.util

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore

import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

class PhotoDataLoaderCallback(context: Context, private val albumId: String?,
                              private val cursorCallback: CursorCallback) : BaseLoaderCallback() {
    /**
     * Holds the application context rather than the caller's, so the loader does not keep an
     * Activity alive.
     */
    private val context: Context

    interface CursorCallback {
        fun onCursorReady(cursor: Cursor?)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val selection = buildSelection()
        // Supplies the single value bound to the ? placeholder in the selection, and the
        // placeholder and argument counts must match.
        val selectionArgs = arrayOf("1")
        val cursorLoader: Loader<Cursor> = CursorLoader(context, buildUri(), projection, selection, selectionArgs,
                buildSortOrder())
        return cursorLoader
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        handleCursor(loader, data)
    }

    /**
     * A null or closed cursor is forwarded untouched, and an empty one is forwarded too, since the
     * moveToFirst result is not checked.
     */
    fun handleCursor(loader: Loader<Cursor>, cursor: Cursor?) {
        if (cursor != null && !cursor.isClosed) {
            cursor.moveToFirst()
        }
        cursorCallback.onCursorReady(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}


    companion object {
        private val projection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION)
        else  arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION)
    }

    init {
        this.context = context.applicationContext
    }
}
