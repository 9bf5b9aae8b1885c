/*
 * Converts between Uris and filesystem paths.
 */
package com.bytedance.edu.tutor.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriUtils {
    fun getPathFromUri(context: Context, contentURI: Uri): String? {
        val result: String?
        val cursor = context.contentResolver.query(contentURI, null, null, null, null)
        // A null cursor means the resolver could not query this Uri, so the Uri's own path
        // component is returned.
        if (cursor == null) {
            result = contentURI.path
        } else {
            result = try {
                val hasRow = cursor.moveToFirst()
                val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                // A cursor with no row or no DATA column yields null.
                if (hasRow && idx >= 0) cursor.getString(idx) else null
            } finally {
                // finally closes the cursor even if reading the row throws.
                cursor.close()
            }
        }
        return result
    }

    fun getUriFromPath(path: String): Uri {
        // Builds a file-scheme Uri from the path as given, without checking that the file exists.
        return Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(path).build()
    }
}
