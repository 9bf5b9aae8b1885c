// Stand-in for the maker's shrunk Fresco names (com.facebook.imagepipeline.f): d is Fresco's ImageDecoderConfig; its builder hands on to the served builder.
package com.facebook.imagepipeline.f

import com.facebook.imageformat.ImageFormat
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.decoder.ImageDecoderConfig

object d {
    @JvmStatic
    fun a() = Builder(ImageDecoderConfig.newBuilder())

    class Builder(private val builder: ImageDecoderConfig.Builder) {
        fun a(format: ImageFormat, checker: ImageFormat.FormatChecker, decoder: ImageDecoder) =
            apply { builder.addDecodingCapability(format, checker, decoder) }
        fun a(): ImageDecoderConfig = builder.build()
    }
}
