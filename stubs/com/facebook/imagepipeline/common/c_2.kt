// Stand-in for the maker's shrunk Fresco names (com.facebook.imagepipeline.common): c_2 is Fresco's ImageDecodeOptions; b() its builder.
package com.facebook.imagepipeline.common

import android.graphics.Bitmap

class c_2 private constructor() {
    class Builder(private val builder: ImageDecodeOptionsBuilder<*>) {
        fun a(config: Bitmap.Config) = apply { builder.setBitmapConfig(config) }
        fun a(): ImageDecodeOptions = builder.build()
    }

    companion object {
        @JvmStatic
        fun b() = Builder(ImageDecodeOptions.newBuilder())
    }
}
