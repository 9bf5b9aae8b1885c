/*
 * Crops images in Fresco's postprocessing step to a fixed rectangle. On any invalid input or
 * failure it falls back to the base postprocessor's handling of the unmodified source. The process
 * method checks the bitmap, then validates and adjusts the rectangle, and then checks the bitmap
 * again. It crops first with Bitmap.createBitmap, wrapped in a reference whose releaser does
 * nothing, and uses the pipeline's bitmap factory only if that yields null. The crop's reference
 * is cloned and the original reference closed, so the caller receives exactly one open reference.
 */
package com.bytedance.edu.tutor.solution.c

import android.graphics.Bitmap
import android.graphics.Rect
import com.facebook.common.references.CloseableReference
import com.facebook.common.references.ResourceReleaser
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor
import com.ss.android.agilelogger.ALog

object CropRectTool {
    // 复用的bitmap清理器
    private val bitmapReleaser: ResourceReleaser<Bitmap> =
        ResourceReleaser { value: Bitmap? -> /*不需要清理*/ }

    /**
     * The same Rect instance is used on every call, and isCropRectValid may move its right edge,
     * so such a change persists into later calls.
     */
    class CropRectProcessor(private val cropRect: Rect?) : BasePostprocessor() {
        override fun process(sourceBitmap: Bitmap, bitmapFactory: PlatformBitmapFactory): CloseableReference<Bitmap> {
            // The three null checks log the parameters and fall back without cropping.
            if (sourceBitmap == null || bitmapFactory == null || cropRect == null) {
                ALog.w("CropRectTool", "Invalid parameters: bitmap=$sourceBitmap, factory=$bitmapFactory, cropRect=$cropRect")
                return super.process(sourceBitmap, bitmapFactory)
            }

            val currentThread = Thread.currentThread().name
            ALog.d("CropRectTool", "Processing on thread: $currentThread")

            try {
                // 检查源bitmap状态
                if (isBitmapInvalid(sourceBitmap)) {
                    ALog.w("CropRectTool", "Invalid bitmap state before processing, recycled: ${sourceBitmap.isRecycled()}")
                    return super.process(sourceBitmap, bitmapFactory)
                }

                // 1. 安全检查裁剪区域
                if (!isCropRectValid(cropRect, sourceBitmap)) {
                    ALog.w("CropRectTool", "Invalid crop rect: $cropRect, bitmap size: ${sourceBitmap.width}x${sourceBitmap.height}")
                    return super.process(sourceBitmap, bitmapFactory)
                }

                // 2. 再次检查bitmap状态（防止在检查过程中bitmap被回收）
                if (isBitmapInvalid(sourceBitmap)) {
                    ALog.w("CropRectTool", "Bitmap became invalid right before crop operation")
                    return super.process(sourceBitmap, bitmapFactory)
                }

                // 3. 执行裁剪
                val croppedBitmap = tryCreateCroppedBitmap(bitmapFactory, sourceBitmap, cropRect)

                if (croppedBitmap != null) {
                    // A clone is taken and the original closed, so exactly one open reference
                    // leaves this method; if cloning yields null, the original is closed and the
                    // fallback below runs.
                    val clonedReference = CloseableReference.cloneOrNull(croppedBitmap)

                    if (clonedReference != null) {
                        ALog.d("CropRectTool", "Successfully cropped bitmap")
                        // 关闭第一个引用 (croppedBitmap)，返回克隆的引用
                        CloseableReference.closeSafely(croppedBitmap)
                        return clonedReference
                    } else {
                        ALog.w("CropRectTool", "Failed to clone bitmap reference")
                        CloseableReference.closeSafely(croppedBitmap)
                    }
                } else {
                    ALog.w("CropRectTool", "Failed to create bitmap from factory")
                }

                // Reached when either crop path or the clone produced nothing.
                return super.process(sourceBitmap, bitmapFactory)

            } catch (oomError: OutOfMemoryError) {
                // OOM错误特别处理
                ALog.e("CropRectTool", "OutOfMemoryError during bitmap cropping", oomError)
                // Only requests a collection; control still returns the fallback result.
                System.gc() // 提示系统回收内存
                return super.process(sourceBitmap, bitmapFactory)
            } catch (illegalArgument: IllegalArgumentException) {
                // 请求参数错误
                ALog.e("CropRectTool", "IllegalArgumentException during bitmap cropping", illegalArgument)
                return super.process(sourceBitmap, bitmapFactory)
            } catch (illegalState: IllegalStateException) {
                // 状态错误（如bitmap已被回收）
                ALog.e("CropRectTool", "IllegalStateException during bitmap cropping, thread: $currentThread", illegalState)
                return super.process(sourceBitmap, bitmapFactory)
            } catch (e: Exception) {
                // 其他异常
                ALog.e("CropRectTool", "Unexpected exception during bitmap cropping, thread: $currentThread", e)
                return super.process(sourceBitmap, bitmapFactory)
            } catch (fatal: Throwable) {
                // 捕获所有可能的错误，包括Error类型
                ALog.e("CropRectTool", "Fatal error during bitmap cropping, thread: $currentThread", fatal)
                // Every catch branch ends in the same fallback, so no throwable escapes process.
                return super.process(sourceBitmap, bitmapFactory)
            }
        }

        /**
         * 全面检查bitmap是否有效
         */
        private fun isBitmapInvalid(bitmap: Bitmap): Boolean {
            // Reports invalid on any of three signs: recycled, a non-positive dimension, or a
            // failure to read the pixel at (0, 0); an exception anywhere in the check also counts
            // as invalid.
            return try {
                when {
                    bitmap.isRecycled -> {
                        true
                    }
                    else -> {
                        // 检查bitmap的基本属性
                        val width = bitmap.width
                        val height = bitmap.height
                        
                        if (width <= 0 || height <= 0) {
                            ALog.w("CropRectTool", "Invalid bitmap dimensions: ${width}x${height}")
                            // This return exits the whole function from inside the try expression.
                            return true
                        }
                        
                        // 尝试访问bitmap的像素数据来确保它仍然可用
                        try {
                            // Reading one pixel is a probe; the value is discarded and only a
                            // thrown exception matters.
                            bitmap.getPixel(0, 0)
                        } catch (accessError: Exception) {
                            ALog.w("CropRectTool", "Bitmap appears corrupted or inaccessible", accessError)
                            return true
                        }
                        
                        false
                    }
                }
            } catch (outerError: Exception) {
                ALog.w("CropRectTool", "Exception while checking bitmap validity", outerError)
                true
            }
        }

        /**
         * 更全面的裁剪区域有效性检查
         */
        private fun isCropRectValid(cropRect: Rect, originBitmap: Bitmap): Boolean {
            return try {
                val originBitmapWidth = originBitmap.width
                val originBitmapHeight = originBitmap.height

                // Caps the right edge before validation, e.g. on a bitmap 1000 wide a right edge
                // of 995 becomes 980.
                val cropRegionSafeMargin = 0.98f

                // 预先进行边界调整
                if (cropRect.right > originBitmapWidth * cropRegionSafeMargin) {
                    // This writes into the caller's Rect, so the crop that follows and later calls
                    // use the reduced width.
                    cropRect.right = (originBitmapWidth * cropRegionSafeMargin).toInt()
                }

                when {
                    // 检查矩形坐标是否有效
                    cropRect.left < 0 || cropRect.top < 0 -> false
                    // 检查矩形是否超出bitmap边界
                    cropRect.right > originBitmapWidth || cropRect.bottom > originBitmapHeight -> false
                    // 检查矩形尺寸是否为正
                    cropRect.width() <= 0 || cropRect.height() <= 0 -> false
                    // 检查裁剪区域是否过大（可能导致OOM）
                    cropRect.width() > originBitmapWidth * 0.99f && cropRect.height() > originBitmapHeight * 0.99f -> {
                        ALog.w("CropRectTool", "Crop area too large, might cause memory issues")
                        false
                    }
                    // 检查裁剪区域是否过小
                    cropRect.width() < 4 || cropRect.height() < 4 -> {
                        ALog.w("CropRectTool", "Crop area too small")
                        false
                    }
                    else -> true
                }
            } catch (validationError: Exception) {
                ALog.w("CropRectTool", "Exception while validating crop rect", validationError)
                // Any exception during validation makes the rectangle count as invalid rather than
                // propagating.
                false
            }
        }

        /**
         * 更安全的bitmap裁剪方法
         */
        private fun tryCreateCroppedBitmap(
            bitmapFactory: PlatformBitmapFactory,
            originalBitmap: Bitmap,
            cropRect: Rect
        ): CloseableReference<Bitmap>? {
            // Returns null for a recycled source or any throwable, which sends process to its
            // fallback path.
            try {
                if (originalBitmap.isRecycled) {
                    ALog.w("CropRectTool", "Source bitmap recycled before crop")
                    return null
                }
                
                // 优先使用软件裁剪
                val softwareResult = softwareCrop(originalBitmap, cropRect)
                // The factory is used only when the software crop returned null, for instance
                // after an OOM or exception inside softwareCrop.
                return softwareResult ?: bitmapFactory.createBitmap(
                    originalBitmap,
                    cropRect.left,
                    cropRect.top,
                    cropRect.width(),
                    cropRect.height()
                )
            } catch (error: Throwable) {
                ALog.e("CropRectTool", "Error in safeCreateCroppedBitmap", error)
                return null
            }
        }

        /**
         * 安全的软件裁剪方法
         */
        private fun softwareCrop(originalBitmap: Bitmap, cropRect: Rect): CloseableReference<Bitmap>? {
            // Errors are caught here and turned into null, so only a successful crop gets wrapped.
            val croppedBitmap = try {
                Bitmap.createBitmap(
                    originalBitmap,
                    cropRect.left,
                    cropRect.top,
                    cropRect.width(),
                    cropRect.height()
                )
            } catch (oom: OutOfMemoryError) {
                ALog.e("CropRectTool", "OOM during softwareCrop", oom)
                System.gc()
                null
            } catch (e: Exception) {
                ALog.e("CropRectTool", "Exception during softwareCrop", e)
                null
            }

            if (croppedBitmap == null) return null
            // Wrapped with the shared releaser, so closing this reference never recycles the
            // cropped bitmap.
            return CloseableReference.of(
                croppedBitmap,
                bitmapReleaser
            )
        }
    }
}
