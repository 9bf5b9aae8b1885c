/*
 * Fits chat image sizes into a box whose width is the screen width minus 32dp and two dimension
 * resources, and whose reference height is 322dp. All limits are computed once, from the app
 * context, when the object is first used. resizeToFit chooses a target and calls resizeKeepRatio
 * to scale one side, while getOversizeType looks only at the aspect ratio.
 */
package com.bytedance.edu.tutor.im.common.card.util

import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tools.dpToPx

object ImageSizeHelper {
    private val imageWidth = ScreenUtils.getScreenWidth(context()) - 32.dpToPx() -
            context().resources.getDimensionPixelSize(R.dimen.chat_message_bottom_space) -
            context().resources.getDimensionPixelSize(R.dimen.text_message_bg_ic_space)
    private val maxImageWidth = imageWidth
    /**
     * Integer multiply, then float divide, then truncation: a 1000px width gives 9000 / 16 =
     * 562.5, stored as 562.
     */
    private val maxImageHeight = (maxImageWidth * 9 / 16F).toInt()
    private val referenceHeight = 322.dpToPx()
    private val minImageSize = 124.dpToPx()

    fun getMaxWidth() = maxImageWidth

    fun getMaxHeight() = maxImageHeight

    fun getOversizeType(width: Int?, height: Int?): OversizeType {
        return when {
            width == null || height == null || height == 0 -> OversizeType.NONE
            // Compares shapes only: with a 1000px box and a 966px reference height the cut-off is
            // about 1.035, so 1200x800 is WIDTH_OVERSIZE and 800x1200 is HEIGHT_OVERSIZE at any
            // absolute size.
            width.toFloat() / height > imageWidth.toFloat() / referenceHeight -> OversizeType.WIDTH_OVERSIZE
            else -> OversizeType.HEIGHT_OVERSIZE
        }
    }

    fun resizeToFit(width: Int?, height: Int?): Pair<Int, Int> {
        return when {
            width == null || height == null -> {
                imageWidth to imageWidth
            }
            // Images small on both sides become a minImageSize square, which does not keep their
            // ratio.
            width < minImageSize && height < minImageSize -> {
                minImageSize to minImageSize
            }
            width > height && width > imageWidth -> {
                resizeKeepRatio(width, height, imageWidth, ResizeType.WIDTH_FIRST)
            }
            // For example, 500x2000 with a 966px reference height gives a ratio of 0.25 and a
            // result of 241x966.
            height > width && height > referenceHeight -> {
                resizeKeepRatio(width, height, referenceHeight, ResizeType.HEIGHT_FIRST)
            }
            width == height && width > imageWidth -> {
                imageWidth to imageWidth
            }
            else -> {
                width to height
            }
        }
    }

    /**
     * Results are truncated by toInt; a height of 0 gives an infinite ratio and a WIDTH_FIRST
     * height of 0.
     */
    private fun resizeKeepRatio(width: Int, height: Int, target: Int, type: ResizeType): Pair<Int, Int> {
        val ratio = width.toFloat() / height
        return when(type) {
            ResizeType.WIDTH_FIRST -> target to (target / ratio).toInt()
            ResizeType.HEIGHT_FIRST -> (target * ratio).toInt() to target
        }
    }

    enum class ResizeType {
        WIDTH_FIRST, // 根据宽度等比例缩减
        HEIGHT_FIRST // 根据高度等比例缩减
    }

    enum class OversizeType {
        WIDTH_OVERSIZE, // 宽度超限
        HEIGHT_OVERSIZE, // 高度超限
        NONE // 宽高均不超限
    }
}
