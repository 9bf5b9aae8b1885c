/*
 * Computes the display size of an image in a card from its pixel dimensions. The width limit is
 * the pad settings width or the maximum screen width, minus the three margins.
 * calculateResizedSize picks a path by orientation: wide images are fitted to maxWidth, tall
 * images to a clamped height, and square or unknown images get a defaultWidth square.
 * calculateDefaultSize returns a fixed placeholder size, and getOversizeType classifies by aspect
 * ratio.
 */
package com.bytedance.edu.tutor.im.common.card.util

import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.utils.PadAdapter
import kotlin.math.max
import kotlin.math.min

/**
 * 计算图片的展示尺寸
 */
class ImageSizeHelperV2(
    val leftMargin: Int = 0,
    val rightMargin: Int = context().resources.getDimensionPixelSize(2131165293),
    val innerMargin: Int = context().resources.getDimensionPixelSize(2131165292)
) {
    enum class ResizeType {
        WIDTH_FIRST, // 优先调整宽度
        HEIGHT_FIRST // 优先调整高度
    }

    enum class OversizeType {
        WIDTH_OVERSIZE,
        HEIGHT_OVERSIZE,
        NONE
    }

    /**
     * Fixed at construction; getAvailableWidth recomputes on every call and, on a pad, also caps
     * at the screen width.
     */
    val maxWidth: Int =
        (if (PadAdapter.detectPad()) PadSettingsHolder.width else PadAdapter.getMaxScreenWidth()) - leftMargin - rightMargin - innerMargin

    val maxImageHeight = dpToPx(300)
    private val minImageSize = dpToPx(80)
    /**
     * maxWidth limited to at most maxImageHeight and at least minImageSize, so a very narrow
     * layout still gets the 80dp minimum.
     */
    val defaultWidth: Int = max(minImageSize, minOf(maxWidth, maxImageHeight))

    val defaultHeight = dpToPx(180)
    val maxCardHeight = dpToPx(300)

    fun getAvailableWidth(): Int {
        return if (PadAdapter.detectPad()){
            min(PadSettingsHolder.width - leftMargin - rightMargin - innerMargin,
                PadAdapter.getMaxScreenWidth() - leftMargin - rightMargin - innerMargin)
        } else {
            PadAdapter.getMaxScreenWidth() - leftMargin - rightMargin - innerMargin
        }
    }

    fun getOversizeType(width: Int?, height: Int?): OversizeType {
        if (width == null || height == null || height == 0) return OversizeType.NONE

        // A ratio of exactly 1 is not greater than 1, so square images count as HEIGHT_OVERSIZE.
        return if ((width.toFloat() / height) > 1) {
            OversizeType.WIDTH_OVERSIZE
        } else {
            OversizeType.HEIGHT_OVERSIZE
        }
    }

    fun calculateResizedSize(width: Int?, height: Int?): Pair<Int, Int> {
        if (width == null || height == null) return Pair(defaultWidth, defaultWidth)

        //宽图、优先调整宽度
        return when {
            width > height -> {
                resizeKeepingRatio(width, height, maxWidth, ResizeType.WIDTH_FIRST)
            }
            // The height is clamped between minImageSize and defaultWidth before the ratio is
            // taken. With defaultWidth 300 px, a 100×1000 image becomes 100×300 at ratio 1/3,
            // which gives a width of about 100 and a result of 100×300.
            height > width -> {
                // 对高度做最小值处理，保证长图能够显示的比例合理
                resizeKeepingRatio(
                    width, max(minImageSize, min(height, defaultWidth)), defaultWidth,
                    ResizeType.HEIGHT_FIRST
                )
            }
            else -> {
                Pair(defaultWidth, defaultWidth)
            }

        }
    }

    fun calculateDefaultSize(width: Int?, height: Int?): Pair<Int, Int> {
        // 宽图或方图展示 defaultWidth * defaultHeight，长图或尺寸未知时展示 defaultHeight * maxCardHeight
        return if (width == null || height == null || height > width) {
            Pair(defaultHeight, maxCardHeight)
        } else {
            Pair(defaultWidth, defaultHeight)
        }
    }

    private fun resizeKeepingRatio(
        originalWidth: Int,
        originalHeight: Int,
        targetSize: Int, //宽度或高度
        type: ResizeType
    ): Pair<Int, Int> {
        val ratio = originalWidth.toFloat() / originalHeight
        return when (type) {
            ResizeType.WIDTH_FIRST -> {
                // 按宽度优先
                val newHeight = min(max((targetSize / ratio).toInt(), minImageSize), maxImageHeight)
                Pair(min((newHeight * ratio).toInt(), maxWidth), newHeight)
            }

            ResizeType.HEIGHT_FIRST -> {
                // 按高度优先
                val newWidth = min(max((targetSize * ratio).toInt(), minImageSize), maxWidth)
                // Only the width is clamped; the height stays at targetSize.
                Pair(newWidth, targetSize)
            }
        }
    }
}
