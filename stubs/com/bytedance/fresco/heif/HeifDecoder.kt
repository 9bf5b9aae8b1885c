// Stand-in for the maker's Fresco HEIF codec (com.bytedance.fresco.heif): recognises HEIF headers and decodes them with the platform's BitmapFactory.
package com.bytedance.fresco.heif

import android.graphics.BitmapFactory
import com.facebook.imageformat.ImageFormat
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.decoder.DecodeException
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo
import com.facebook.imagepipeline.memory.BitmapPool

object HeifDecoder {
    @JvmField
    val HEIF_FORMAT = ImageFormat("HEIF_FORMAT", "heic")

    private val BRANDS = setOf("heic", "heix", "hevc", "hevx", "mif1", "msf1")

    /** The checker that tells HEIF from its "ftyp" box and brand. */
    @JvmStatic
    fun a_2(): ImageFormat.FormatChecker = object : ImageFormat.FormatChecker {
        override fun getHeaderSize() = 12

        override fun determineFormat(headerBytes: ByteArray, headerSize: Int): ImageFormat? =
            if (headerSize >= 12 && String(headerBytes, 4, 4, Charsets.US_ASCII) == "ftyp" &&
                String(headerBytes, 8, 4, Charsets.US_ASCII) in BRANDS
            ) HEIF_FORMAT else null
    }

    class HeifFormatDecoder(private val bitmapPool: BitmapPool) : ImageDecoder {
        override fun decode(
            encodedImage: EncodedImage,
            length: Int,
            qualityInfo: QualityInfo,
            options: ImageDecodeOptions
        ): CloseableImage {
            val bitmap = encodedImage.inputStream?.use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inPreferredConfig = options.bitmapConfig })
            } ?: throw DecodeException("HEIF image could not be decoded", encodedImage)
            return CloseableStaticBitmap(bitmap, bitmapPool, qualityInfo, encodedImage.rotationAngle)
        }
    }
}
