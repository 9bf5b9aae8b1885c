/*
 * Declares a creator that takes video data, plus a factory that returns a JPEG implementation when
 * JpegUtils.isJpeg accepts the path.
 */
package com.oplus.gallery.olive_editor

import android.content.Context
import com.oplus.gallery.olive_editor.creator.JpegOLiveCreatorImpl
import com.oplus.gallery.olive_editor.utils.JpegUtils
import com.oplus.gallery.olive_editor.utils.LogUtils
import java.io.InputStream

interface OLiveCreator {

    companion object{
        @JvmStatic
        fun create(context: Context, filePath: String): OLiveCreator? {
            return when {
                JpegUtils.isJpeg(filePath) -> JpegOLiveCreatorImpl(context, filePath)
                else -> null.apply {
                    LogUtils.i("OLIVE.OLiveCreator","do not support this mime type")
                }
            }
        }
    }

    fun setVideoData(stream: InputStream, mimeType: String = "video/mp4", size: Long = 0, videoPath: String): Int

}
