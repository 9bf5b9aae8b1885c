/*
 * Turns camera frames, content URIs and URLs into bitmaps, reshapes them (scale, centre crop,
 * rounded corners, vertical stacking, rect mapping for rotation), and writes them out as Base64
 * text or image files. Most transforms catch OutOfMemoryError, request a GC and return null or the
 * unchanged receiver, so callers must handle both a null result and getting the same instance
 * back. The loaders turn callback-based image loading into suspend functions that resume once,
 * from whichever callback fires. The debug save compresses on an IO coroutine and shows sizes on
 * the main thread. BitmapUtils2 forwards each call to the top-level function of the same name.
 */
package com.ixlaren.photo.upload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import androidx.camera.core.ImageProxy
import com.SystemApiHooks
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.debug.ProjectModePrefs
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.util.FrescoImageLoader
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.process.BitmapResult
import com.ixlaren.photo.process.SearchFileManager
import com.ss.android.agilelogger.ALog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.coroutines.resume
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Bitmap缩放
 * @param scale 缩放系数，
 */
fun Bitmap.scaleBitmap(scale: Float): Bitmap? {
    // A recycled receiver yields null, while a non-positive scale or exactly 1f returns the
    // receiver itself, so callers must not recycle the source when the result is the same object.
    // Example: scale 0.5 on 4000x3000 gives 2000x1500, with filtering off.
    return try {
        if (isRecycled) {
            null
        } else if (scale <= 0 || scale == 1f) {
            this
        } else {
            val matrix = Matrix()
            matrix.postScale(scale, scale) //长和宽放大缩小的比例
            Bitmap.createBitmap(this, 0, 0, width, height, matrix, false)
        }
    } catch (e: OutOfMemoryError) {
        // Out of memory is turned into a null result after a GC request rather than a crash.
        System.gc()
        null
    } catch (e: Exception) {
        ALog.e("SearchPayload", "scale failed", e)
        null
    }
}

/**
 * Bitmap缩放
 * [targetPx] 短边在多少px
 */
fun Bitmap.scaleToShortSide(targetPx: Int): Bitmap? {
    return try {
        if (isRecycled) {
            null
        } else {
            // The scale makes the shorter side equal targetPx: 4000x3000 with targetPx 1080 gives
            // 1080/3000 = 0.36, so 1440x1080. A targetPx above the short side enlarges the image,
            // and a non-positive targetPx returns the receiver unchanged.
            val scale = targetPx * 1f / min(width, height)
            if (scale <= 0 || scale == 1f) {
                this
            } else {
                val matrix = Matrix()
                matrix.postScale(scale, scale) //长和宽放大缩小的比例
                Bitmap.createBitmap(this, 0, 0, width, height, matrix, false)
            }
        }
    } catch (e: OutOfMemoryError) {
        System.gc()
        null
    } catch (e: Exception) {
        ALog.e("SearchPayload", "scale failed", e)
        null
    }
}

suspend fun loadBitmapFromUrl(
    url: String?,
    context: Context,
    targetWidth: Int,
    targetHeight: Int
): Pair<Bitmap?, String> = suspendCancellableCoroutine { cont ->
    if (url.isNullOrBlank()) {
        // The second element is the failure reason. Success always pairs the bitmap with an empty
        // message, so callers can read the message only when the bitmap is null.
        cont.resume(Pair(null, "empty url"))
        return@suspendCancellableCoroutine
    }
    // The coroutine stays suspended until one of the two callbacks resumes it; neither callback is
    // expected to run twice.
    FrescoImageLoader.loadImageResized(
        context, url, targetWidth, targetHeight,
        onSuccess = { bitmap ->
            cont.resume(Pair(bitmap, ""))
        },
        onFailure = { msg ->
            ALog.e("BitmapUtils", "load url fail,msg:$msg")
            cont.resume(Pair(null, msg))
        },
    )
}

suspend fun loadBitmapFromUri(
    uri: Uri?,
    context: Context,
    targetWidth: Int,
    targetHeight: Int
): Bitmap? = suspendCancellableCoroutine { cont ->
    if (uri == null) {
        cont.resume(null)
        return@suspendCancellableCoroutine
    }
    // Runs before every load here, whereas loadBitmapResultFromUri loads the same URI without this
    // call.
    FrescoImageLoader.evictAndPrefetch(uri)
    FrescoImageLoader.loadImageFromUri(
        context, uri, targetWidth, targetHeight,
        onSuccess = { bitmap ->
            cont.resume(bitmap)
        },
        onFailure = { msg ->
            ALog.e("BitmapUtils", "load uri fail,msg:$msg")
            cont.resume(null)
        },
    )
}

suspend fun loadBitmapResultFromUri(
    uri: Uri?,
    context: Context,
    targetWidth: Int,
    targetHeight: Int
): Pair<Bitmap?, String> = suspendCancellableCoroutine { cont ->
    if (uri == null) {
        // A null URI reports the same "empty url" message as the URL loader, so callers can't tell
        // the two sources apart by message.
        cont.resume(Pair(null, "empty url"))
        return@suspendCancellableCoroutine
    }
    FrescoImageLoader.loadImageFromUri(
        context, uri, targetWidth, targetHeight,
        onSuccess = { bitmap ->
            cont.resume(Pair(bitmap, ""))
        },
        onFailure = { msg ->
            ALog.e("BitmapUtils", "load uri fail,msg:$msg")
            cont.resume(Pair(null, msg))
        },
    )
}

/**
 * 将图片转换为Base64数据
 *
 * @param bitmap  图片
 * @param quality 图片压缩质量
 */
fun encodeBitmapToBase64Auto(bitmap: Bitmap?, quality: Int = 100): String {
    // The flag is read on every call, so the format can change between calls; quality is passed
    // through untouched.
    val isWebp: Boolean = ExperimentFlags.isWebp(true)
    return if (isWebp) {
        encodeBitmapToBase64(bitmap, quality, Bitmap.CompressFormat.WEBP)
    } else {
        encodeBitmapToBase64(bitmap, quality, Bitmap.CompressFormat.JPEG)
    }
}

/**
 * 将图片转换为Base64数据
 *
 * @param bitmap  图片
 * @param quality 图片压缩质量
 */
fun encodeBitmapToBase64(
    bitmap: Bitmap?,
    quality: Int,
    format: Bitmap.CompressFormat,
    debug: Boolean = true
): String {
    // Stays empty when bitmap is null or compression throws IOException, so an empty string is the
    // failure signal callers see.
    var result = ""
    var baos: ByteArrayOutputStream? = null
    try {
        val timestamp = SystemClock.elapsedRealtime()
        bitmap?.let {
            baos = ByteArrayOutputStream()
            it.compress(format, quality, baos)
            baos!!.flush()
            baos!!.close()
            val bitmapBytes = baos!!.toByteArray()
            // NO_WRAP puts the whole encoding on one line with no line breaks.
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP)
        }
        // Elapsed-realtime milliseconds covering compression and encoding; it is logged only when
        // debug is true.
        val cost = SystemClock.elapsedRealtime() - timestamp
        if (debug) {
            TutorLogger.info(
                "SearchPayload", """
                BitmapToBase64:
                bitmap: ${bitmap?.width} * ${bitmap?.height}
                quality: $quality
                format: $format
                result_length: ${result.length}
                cost: $cost
                """.trimIndent()
            )
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // Runs whether or not compression threw, so the stream is closed on every path.
        if (baos != null) {
            try {
                baos!!.flush()
                baos!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    return result
}

/**
 * 圆角裁剪
 */
fun Bitmap.roundCorners(radiusDp: Float): Bitmap {
    if (isRecycled) {
        return this
    }
    return try {
        // An ARGB_8888 output keeps the area outside the rounded rectangle transparent. radiusDp
        // is used directly as a pixel radius; no density conversion happens here.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint().apply {
            isAntiAlias = true
            // CLAMP with an output the same size as the source maps pixels one to one, so the
            // image is not stretched.
            shader = BitmapShader(this@roundCorners, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radiusDp, radiusDp, paint
        )
        output
    } catch (e: OutOfMemoryError) {
        System.gc()
        // Failures give back the unrounded receiver, never null.
        this
    } catch (e: Exception) {
        this
    }
}

/**
 * 按宽高比裁剪，默认框中间位置。
 */
fun Bitmap.cropCenter(aspectRatio: Float): Bitmap? {
    if (isRecycled) {
        return null
    }
    return try {
        val sourceWidth = width
        val sourceHeight = height
        // A source wider than the target ratio keeps full height and trims width; otherwise it
        // keeps full width and trims height. Example: 4000x3000 (1.33) at aspectRatio 1.0 gives
        // 3000x3000.
        val (newWidth, newHeight) = if (sourceWidth / sourceHeight.toFloat() > aspectRatio) {
            Pair((sourceHeight * aspectRatio).toInt(), sourceHeight)
        } else {
            Pair(sourceWidth, (sourceWidth / aspectRatio).toInt())
        }
        // Offsets centre the crop; for the 3000x3000 example, left is 500 and top is 0. Integer
        // division puts any odd leftover pixel on the right or bottom.
        Bitmap.createBitmap(
            this,
            (sourceWidth - newWidth) / 2,
            (sourceHeight - newHeight) / 2,
            newWidth,
            newHeight
        )
    } catch (e: OutOfMemoryError) {
        System.gc()
        null
    } catch (e: Exception) {
        ALog.e("BitmapUtils", "Bitmap.cropCenter error $e")
        null
    }
}

fun ImageProxy.imageProxyToBitmap(): Bitmap? {
    // Only the first plane is read, and its bytes go to decodeByteArray as an encoded image. If
    // they can't be decoded, the null bitmap is dereferenced below and the Exception handler
    // returns null.
    val planeProxy = this.planes.firstOrNull()
    if (planeProxy != null) {
        val buffer: ByteBuffer? = planeProxy.buffer
        if (buffer != null) {
            return try {
                // Rewinding copies the buffer from position 0 even if it was read before; the
                // array is sized by capacity.
                buffer.rewind()
                val bytes = ByteArray(buffer.capacity())
                buffer.get(bytes)
                // The rotation is applied to the pixels, so the returned bitmap is upright and
                // callers should not rotate it again by rotationDegrees.
                val rotateDegree = imageInfo.rotationDegrees
                var bitmap = BitmapFactory.decodeByteArray(
                    bytes, 0, bytes.size,
                    BitmapFactory.Options().apply {
                        inPreferredConfig = Bitmap.Config.ARGB_8888
                    }
                )
                ALog.d("BitmapUtils", "decodeByteArray ${bitmap.allocationByteCount / 1024}kb ${bitmap.width}x${bitmap.height}")
                if (rotateDegree != 0) {
                    val matrix = Matrix().apply {
                        setRotate(rotateDegree.toFloat())
                    }
                    val rotatedBitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        false
                    )
                    // createBitmap can return its input unchanged, so the original is recycled
                    // only when a new bitmap was produced.
                    if (bitmap != rotatedBitmap) {
                        bitmap.recycle()
                    }
                    bitmap = rotatedBitmap
                }
                bitmap
            } catch (e: OutOfMemoryError) {
                System.gc()
                null
            } catch (e: Exception) {
                ALog.e("BitmapUtils", "ImageProxy.toBitmap error $e")
                null
            }
        }
    }
    return null
}

/**
 * Integer division floors, for example 1536000 bytes gives "1500 kb".
 */
fun Bitmap.allocationSizeText() = "${allocationByteCount / 1024} kb"

fun Bitmap.allocationSizeKb() = "${allocationByteCount / 1024}"

/**
 * 将图像裁剪的坐标转换成旋转后的图像坐标
 */
fun Bitmap.rotateRect(rect: Rect, rotation: Float): Rect {
    val height = height
    val width = width
    // The receiver is the unrotated bitmap, and rotation is clockwise. Example: width 400, height
    // 300, rect (10,20,110,70) at 90 gives (230,10,280,110). Any angle other than 90 or 270,
    // including 180, returns the rect unchanged.
    return when (rotation) {
        90f -> Rect(height - rect.bottom, rect.left, height - rect.top, rect.right)
        270f -> Rect(rect.top, width - rect.right, rect.bottom, width - rect.left)
        else -> rect
    }
}

/**
 * 本地调试，保存拍照时的照片
 */
fun Bitmap.saveDebugCopy(fileName: String) {
    if (isRecycled) {
        return
    }
    // A missing service is logged and reported, but execution continues; the null check below then
    // skips saving.
    val service: IService? = ServiceManager2.getService(AppInfoService::class.java)
    if (service == null) {
        val msg = "Fail to get service: " + AppInfoService::class.java.name
        Logger2.e("ServiceManagerWrapper", msg)
        CrashReporter.reportMessage(msg)
    }
    val appInfoService = service as AppInfoService?
    if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())
        && ProjectModePrefs.projectModePrefs
            .getBoolean("KEY_PHOTO_TAKE_SAVE", false)
    ) {
        val timestamp = System.currentTimeMillis()
        // Values below 1 fall back to 100; larger values are not clamped here.
        val quality =
            ProjectModePrefs.projectModePrefs.getInt("PHOTO_QUALITY", 100).let {
                if (it < 1) 100 else it
            }
        val bitmap = this
        // GlobalScope lets the save outlive the caller. The bitmap is read later on this
        // coroutine, so it must stay unrecycled until the save finishes.
        GlobalScope.safeLaunch(Dispatchers.IO) {
            PhotoSearchFacade.record(BitmapResult("$fileName-$timestamp-$quality", bitmap).toString())
            val base64 = encodeBitmapToBase64Auto(bitmap, quality)
            // Without an external cache directory, nothing is written after the first record call.
            val cacheDir = PhotoSearchFacade.getContext().externalCacheDir?.absolutePath ?: return@safeLaunch
            val dirPath = "$cacheDir/original_photo"
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Shared base name for all outputs, for example original_photo/shot-<time>-90 with
            // .txt, .JPEG and .PNG suffixes added.
            val savePath = "$dirPath/$fileName-$timestamp-$quality"
            File("$savePath.txt").writeText(base64)
            val jpegPath = bitmap.saveBitmapToFile(savePath, Bitmap.CompressFormat.JPEG, quality)
            if (jpegPath != null) {
                PhotoSearchFacade.record(jpegPath)
                // 在主线程提示 bitmap、jpeg 文件、base64 三者的大小
                withContext(Dispatchers.Main) {
                    val bitmapSize = "%.2fkb".format(bitmap.byteCount / 1024f)
                    val jpegSize = "%.2fkb".format(File(jpegPath).length() / 1024f)
                    val base64Size = "%.2fkb".format(base64.toByteArray().size / 1024f)
                    ToastManager.show("bitmap:$bitmapSize\njpeg:$jpegSize\nbase64:$base64Size")
                    ALog.d("BitmapUtils", "bitmap:$bitmapSize\njpeg:$jpegSize\nbase64:$base64Size")
                }
            }
            // PNG is lossless, so quality has no effect on this file.
            val pngPath = bitmap.saveBitmapToFile(savePath, Bitmap.CompressFormat.PNG, quality)
            if (pngPath != null) {
                PhotoSearchFacade.record(pngPath)
            }
        }
    }
}

suspend fun saveToLocal(bitmap: Bitmap, path: String, quality: Int): String {
    var result = ""

    // The save runs on IO, and its result is returned only after that block completes.
    withContext(Dispatchers.IO) {
        result = SearchFileManager.saveSearchImage(path, bitmap, quality)
    }

    return result
}

/**
 * Save image file by Bitmap.
 *
 * @param savePath : save full path name Excluding file suffix
 * @param compressFormat : output format, also used as file suffix
 * @param quality : compress quality
 * @return OutputPath
 */
fun Bitmap.saveBitmapToFile(
    savePath: String,
    compressFormat: Bitmap.CompressFormat,
    quality: Int
): String? {
    var result: String? = null
    var fos: FileOutputStream? = null
    // The suffix is the enum name, so files end in upper-case ".JPEG", ".PNG" or ".WEBP".
    val outputFile = savePath + "." + compressFormat.name
    try {
        fos = FileOutputStream(File(outputFile))
        compress(compressFormat, quality, fos)
        fos.flush()
        result = outputFile
    } catch (e: OutOfMemoryError) {
        System.gc()
    } catch (e: Exception) {
        SystemApiHooks.logErrorWithThrowable("BitmapUtils", "BitmapUtils savePNG fail", e)
    } finally {
        // Closed on every path; the result stays null after an out-of-memory error or an
        // exception.
        fos?.close()
    }
    return result
}

fun combineBitmaps(bitmaps: List<Bitmap>, ratio: Int): Bitmap? {
    // Recycled or zero-sized bitmaps are dropped. With fewer than two left, the survivor itself
    // (not a copy) or null is returned.
    val sourceBitmaps = bitmaps.filter { !it.isRecycled && it.width > 0 && it.height > 0 }
    return if (sourceBitmaps.size < 2) {
        sourceBitmaps.firstOrNull()
    } else {
        try {
            // The widest bitmap sets the column width, and every image is scaled to it.
            var maxWidth = sourceBitmaps.first().width
            sourceBitmaps.forEach { bitmap ->
                if (maxWidth < bitmap.width) {
                    maxWidth = bitmap.width
                }
            }
            var totalHeight = 0
            // 循环遍历， 将所有图片放到同一列
            sourceBitmaps.forEach { bitmap ->
                val ratio = maxWidth * 1f / bitmap.width
                // Heights are scaled to the common width and rounded. Example: 1000x500 plus
                // 500x500 gives maxWidth 1000 and total 500 + 1000 = 1500.
                totalHeight += (bitmap.height * ratio).roundToInt()
            }
            // This is the outer ratio parameter, because the lambdas' own ratio is local to them.
            // With ratio 3, 1500 ≤ 3000 passes; exceeding the limit shows a toast and returns
            // null.
            if (totalHeight > maxWidth * ratio) {
                ALog.e("BitmapUtils", "combineBitmaps error totalHeight/maxWidth > $ratio")
                ToastManager.show("图片过大，请重新拍摄")
                return null
            }
            val resultBitmap = Bitmap.createBitmap(
                maxWidth,
                totalHeight,
                Bitmap.Config.RGB_565
            )
            val canvas = Canvas(resultBitmap)
            var mainTop = 0f
            val matrix = Matrix()
            sourceBitmaps.forEach { image ->
                val ratio = maxWidth * 1f / image.width
                // setScale resets the matrix on each pass, so only this image's scale and offset
                // apply. mainTop grows by unrounded heights, which can differ by a pixel from the
                // rounded total.
                matrix.setScale(ratio, ratio)
                matrix.postTranslate(0f, mainTop)
                canvas.drawBitmap(image, matrix, null)
                mainTop += image.height * ratio
            }
            resultBitmap
        } catch (e: OutOfMemoryError) {
            System.gc()
            null
        } catch (e: Exception) {
            ToastManager.show("图片异常，请重新拍摄")
            ALog.e("BitmapUtils", "combineBitmaps error $e")
            null
        }
    }
}

/**
 * The object form that callers write, BitmapUtils2.scaleBitmap(bitmap, scale): each member hands on
 * to the function of the same name above, the receiver passed first.
 */
object BitmapUtils2 {
    fun scaleBitmap(bitmap: Bitmap, scale: Float) = bitmap.scaleBitmap(scale)
    fun scaleToShortSide(bitmap: Bitmap, targetPx: Int) = bitmap.scaleToShortSide(targetPx)
    fun roundCorners(bitmap: Bitmap, radiusDp: Float) = bitmap.roundCorners(radiusDp)
    fun cropCenter(bitmap: Bitmap, aspectRatio: Float) = bitmap.cropCenter(aspectRatio)
    fun imageProxyToBitmap(image: ImageProxy) = image.imageProxyToBitmap()
    fun allocationSizeText(bitmap: Bitmap) = bitmap.allocationSizeText()
    fun allocationSizeKb(bitmap: Bitmap) = bitmap.allocationSizeKb()
    fun rotateRect(bitmap: Bitmap, rect: Rect, rotation: Float) = bitmap.rotateRect(rect, rotation)
    fun saveDebugCopy(bitmap: Bitmap, fileName: String) = bitmap.saveDebugCopy(fileName)
    /**
     * The fully qualified name reaches the top-level function rather than recursing into this
     * member of the same name.
     */
    fun encodeBitmapToBase64Auto(bitmap: Bitmap?, quality: Int = 100) =
        com.ixlaren.photo.upload.encodeBitmapToBase64Auto(bitmap, quality)
    /**
     * Same path as encodeBitmapToBase64Auto, but without a default quality.
     */
    fun toBase64(bitmap: Bitmap?, quality: Int) = com.ixlaren.photo.upload.encodeBitmapToBase64Auto(bitmap, quality)
    fun encodeBitmapToBase64(bitmap: Bitmap?, quality: Int, format: Bitmap.CompressFormat, debug: Boolean = true) =
        com.ixlaren.photo.upload.encodeBitmapToBase64(bitmap, quality, format, debug)
    suspend fun loadBitmapFromUrl(url: String?, context: Context, targetWidth: Int, targetHeight: Int) =
        com.ixlaren.photo.upload.loadBitmapFromUrl(url, context, targetWidth, targetHeight)
    suspend fun loadBitmapFromUri(uri: Uri?, context: Context, targetWidth: Int, targetHeight: Int) =
        com.ixlaren.photo.upload.loadBitmapFromUri(uri, context, targetWidth, targetHeight)
    suspend fun loadBitmapResultFromUri(uri: Uri?, context: Context, targetWidth: Int, targetHeight: Int) =
        com.ixlaren.photo.upload.loadBitmapResultFromUri(uri, context, targetWidth, targetHeight)
    suspend fun saveToLocal(bitmap: Bitmap, path: String, quality: Int) =
        com.ixlaren.photo.upload.saveToLocal(bitmap, path, quality)
}
