// Stand-in for the maker's shrunk Fresco names (com.facebook.cache.disk): b_2 is Fresco's DiskCacheConfig; its builder hands on to the served builder.
package com.facebook.cache.disk

import android.content.Context
import java.io.File

object b_2 {
    @JvmStatic
    fun a(context: Context) = Builder(DiskCacheConfig.newBuilder(context))

    class Builder(private val builder: DiskCacheConfig.Builder) {
        fun a(directory: File) = apply { builder.setBaseDirectoryPath(directory) }
        fun a(maxSize: Long) = apply { builder.setMaxCacheSize(maxSize) }
        fun b(maxSizeOnLowDiskSpace: Long) = apply { builder.setMaxCacheSizeOnLowDiskSpace(maxSizeOnLowDiskSpace) }
        fun c(maxSizeOnVeryLowDiskSpace: Long) = apply { builder.setMaxCacheSizeOnVeryLowDiskSpace(maxSizeOnVeryLowDiskSpace) }
        fun a(): DiskCacheConfig = builder.build()
    }
}
