package com.ixlaren.photo.take.dragitem

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.File

object BitmapLoader {

    /**
     * Decodes the full file on the calling thread. A missing file leaves the view unchanged.
     */
    fun loadImage(imageView: ImageView, imagePath: String) {
        val file = File(imagePath)
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Decodes the file at the path on the calling thread; null when it is missing or no image.
     */
    fun load(imagePath: String): Bitmap? = BitmapFactory.decodeFile(imagePath)

}
