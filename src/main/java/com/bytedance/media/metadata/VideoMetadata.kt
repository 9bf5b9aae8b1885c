/*
 * Adds width and height reads to MediaMetadataRetriever as extension functions. @JvmStatic lets
 * Java call them as static VideoMetadata methods that take the retriever as the first argument.
 */
package com.bytedance.media.metadata

import android.media.MediaMetadataRetriever
import com.bytedance.frameworks.apm.trace.MethodCollector

class VideoMetadata {
    companion object {
        @JvmStatic
        fun MediaMetadataRetriever.getWidth(): String? {
            MethodCollector.i(24060)
            // Returns the width as text, for example "1920", or null when the retriever has no
            // value for this key.
            val extractMetadata = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            MethodCollector.o(24060)
            return extractMetadata
        }

        @JvmStatic
        fun MediaMetadataRetriever.getHeight(): String? {
            MethodCollector.i(24147)
            // Gives the height the same way, so callers must parse the String and check for null.
            val extractMetadata = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            MethodCollector.o(24147)
            return extractMetadata
        }
    }
}
