/*
 * Helpers for the hybrid media features: they build shareable URIs for files, reserve MediaStore
 * rows for new images and videos, measure media behind file, content and document URIs, and
 * downscale photos into a private cache. The create methods fill in defaults and pass down to
 * insertImageUri or insertVideoUri, which perform the actual ContentResolver insert. compressImage
 * first asks getMediaStatSize whether the source already fits. It then reads the bounds, picks a
 * power-of-two sample size, and writes JPEG output under getHybridCacheDir. getMediaStatSize
 * resolves media-document URIs through getMediaUriFromDocument before measuring them.
 */
package com.edu.tutor.business.hybrid.xbridge.features

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.bytedance.edu.tutor.files.isValidFile
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.ies.bullet.container.c.a_2
import com.bytedance.sdk.xbridge.cn.f.c.c_2
import com.bytedance.sdk.xbridge.cn.f.c.d
import com.ss.android.agilelogger.ALog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

internal object MediaCacheHelper {

    private val DEFAULT_IMAGE_MIME_TYPE = "image/jpeg"
    /**
     * This evaluates to "DCIM/Camera/". It serves both as a path under the external storage root
     * and as the MediaStore relative path.
     */
    private val DEFAULT_DIR_NAME = android.os.Environment.DIRECTORY_DCIM + "/Camera/"
    private val DEFAULT_VIDEO_MIME_TYPE = "video/mp4"

    /**
     * 获取文件的Uri地址
     */
    fun getFileUri(context: Context?, file: File?): Uri {
        var uri: Uri
        // FileProvider is used only when the device runs Android N or later and the app also
        // targets N or later. In every other case, including a null context, a plain file URI is
        // returned.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val applicationInfo = context.applicationInfo
            if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N) {
                // FileProvider.getUriForFile throws if no provider with this authority is
                // configured for the file's location.
                val authority = context.packageName + ".fileprovider"
                // file is dereferenced only on this branch, and a null file throws here.
                uri = FileProvider.getUriForFile(context, authority, file!!)
            } else {
                uri = Uri.fromFile(file)
            }
        } else {
            uri = Uri.fromFile(file)
        }
        return uri
    }

    /**
     * 使用 MediaStore 保存文件的 Uri
     */
    fun createImageUri(context: Context?, name: String): Uri? {
        return createImageUriWithMime(context, name, DEFAULT_IMAGE_MIME_TYPE)
    }

    /**
     * 使用 MediaStore 保存文件的 Uri
     */
    fun createImageUriWithMime(
        context: Context?,
        name: String,
        mimeType: String?
    ): Uri? {
        // Create the camera folder if it does not exist.
        val directory =
            File(
                android.os.Environment.getExternalStorageDirectory().path + "/" +
                    DEFAULT_DIR_NAME
            )
        // The Camera folder is created up front. A failed mkdirs is ignored and the insert still
        // proceeds.
        if (!directory.exists()) {
            directory.mkdirs()
        }

        return createImageUriInDir(context, name, mimeType, DEFAULT_DIR_NAME)
    }

    /**
     * 通过 MediaStore 插入可以让生成的文件在系统相册、所有文件管理器中都可以感知到
     */
    fun createImageUriInDir(
        context: Context?,
        name: String,
        mimeType: String?,
        dirName: String
    ): Uri? {
        return insertImageUri(context, name, mimeType, dirName, null)
    }

    /**
     * 通过 MediaStore 插入可以让生成的文件在系统相册、所有文件管理器中都可以感知到
     */
    fun insertImageUri(
        context: Context?,
        name: String,
        mimeType: String?,
        dirName: String,
        values: ContentValues?
    ): Uri? {
        // Returns null without touching MediaStore when there is no context or when name or
        // dirName is empty.
        if (context == null ||
            TextUtils.isEmpty(name) ||
            TextUtils.isEmpty(dirName)
        ) {
            return null
        }
        // Guarantees a trailing slash. For example, "Pictures/App" becomes "Pictures/App/", while
        // "DCIM/Camera/" stays unchanged.
        val validDirName = if (dirName.endsWith("/")) dirName else "$dirName/"

        // A caller-supplied ContentValues is reused as is. Its display name, date taken and MIME
        // type keys are overwritten by the puts below.
        val contentValues = values ?: ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name) // 文件名
        contentValues.put(
            MediaStore.Images.Media.DATE_TAKEN,
            System.currentTimeMillis()
        ) // 媒体的拍摄时间
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType) // 文件类型
        val contentUri: Uri
        // 分区存储时写入相对路径，否则写入绝对路径
        if (a_2.b()) {
            // This branch is taken when a_2.b() is true. The row is placed by RELATIVE_PATH on the
            // primary external volume instead of by an absolute path.
            contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, validDirName)
        } else {
            // On this branch the absolute file path goes into the DATA column, after being passed
            // through c_2.a.
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val filePath =
                (
                    android.os.Environment.getExternalStorageDirectory().path + "/" + validDirName +
                        "/" + name
                )
            contentValues.put(
                MediaStore.Images.Media.DATA,
                c_2.a(filePath)
            )
        }
        // Returns the URI of the new MediaStore row, or null when the resolver does not insert it.
        return context.contentResolver.insert(contentUri, contentValues)
    }

    /**
     * Inserts with video/mp4 into DCIM/Camera/ by way of createVideoUriWithMime.
     */
    fun createVideoUri(context: Context?, name: String): Uri? {
        return createVideoUriWithMime(context, name, DEFAULT_VIDEO_MIME_TYPE)
    }

    /**
     * 使用 MediaStore 保存文件的 Uri
     */
    fun createVideoUriWithMime(
        context: Context?,
        name: String,
        mimeType: String?
    ): Uri? {
        // Create the camera folder if it does not exist.
        val directory =
            File(
                android.os.Environment.getExternalStorageDirectory().path + "/" +
                    DEFAULT_DIR_NAME
            )
        if (!directory.exists()) {
            directory.mkdirs()
        }

        return createVideoUriInDir(context, name, mimeType, DEFAULT_DIR_NAME)
    }

    /**
     * 通过 MediaStore 插入可以让生成的文件在系统相册、所有文件管理器中都可以感知到
     */
    fun createVideoUriInDir(
        context: Context?,
        name: String,
        mimeType: String?,
        dirName: String
    ): Uri? {
        return insertVideoUri(context, name, mimeType, dirName, null)
    }

    /**
     * 通过 MediaStore 插入可以让生成的文件在系统相册、所有文件管理器中都可以感知到
     */
    fun insertVideoUri(
        context: Context?,
        name: String,
        mimeType: String?,
        dirName: String,
        values: ContentValues?
    ): Uri? {
        if (context == null ||
            TextUtils.isEmpty(name) ||
            TextUtils.isEmpty(dirName)
        ) {
            return null
        }
        // Applies the same trailing-slash rule as insertImageUri, so "Movies" becomes "Movies/".
        val validDirName = if (dirName.endsWith("/")) dirName else "$dirName/"

        val contentValues = values ?: ContentValues()
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, name) // 文件名
        contentValues.put(
            MediaStore.Video.Media.DATE_TAKEN,
            System.currentTimeMillis()
        ) // 媒体的拍摄时间
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType) // 文件类型
        val contentUri: Uri
        // 分区存储时写入相对路径，否则写入绝对路径
        if (c_2.a()) {
            // The layout matches insertImageUri, but here the branch depends on c_2.a() and the
            // row goes into the Video collection.
            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, validDirName)
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val filePath =
                (
                    android.os.Environment.getExternalStorageDirectory().path + "/" + validDirName +
                        "/" + name
                )
            contentValues.put(
                MediaStore.Video.Media.DATA,
                c_2.a(filePath)
            )
        }
        return context.contentResolver.insert(contentUri, contentValues)
    }

    /**
     * Puts several extras, whose keys differ between camera apps, all selecting the front-facing
     * camera. The same intent object is mutated in place and returned.
     */
    internal fun setFrontCameraExtras(intent: Intent): Intent {
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        intent.putExtra("default_camera", "1")
        intent.putExtra(
            "default_mode",
            "com.huawei.camera2.mode.photo.PhotoMode"
        )
        intent.putExtra("camerafacing", "front")
        intent.putExtra("previous_mode", "front")
        return intent
    }

    internal fun compressImage(context: Context, uri: Uri, maxSizeBytes: Long): File? {
        // An unknown size (null) becomes 0. That value falls outside 1..maxSizeBytes, so
        // compression goes ahead.
        val fileSize = getMediaStatSize(context, uri) ?: 0L
        // Returns null, not the original, when the source already fits. For example, a 300000-byte
        // image with maxSizeBytes 500000 returns null here.
        if (fileSize in 1..maxSizeBytes) return null

        val options = BitmapFactory.Options()
        // This first pass reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true
        try {
            context.contentResolver.openInputStream(uri)
                ?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            // A stream that throws while opening or decoding ends compression with null.
            return null
        }

        val maxResolution = 1280

        var inSampleSize = 1
        // Doubles the sample size while both halved sides still reach 1280. For a 4000x3000 image
        // the halves are 2000x1500. At size 1 both pass, so it becomes 2; at size 2, 1000 fails.
        // The bitmap therefore decodes at 2000x1500. Only powers of two are chosen, so one side
        // can stay above 1280.
        if (options.outHeight > maxResolution || options.outWidth > maxResolution) {
            val halfHeight: Int = options.outHeight / 2
            val halfWidth: Int = options.outWidth / 2

            while (halfHeight / inSampleSize >= maxResolution &&
                halfWidth / inSampleSize >= maxResolution
            ) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        // This second pass decodes the pixels. An exception, a null stream or a null bitmap all
        // return null.
        val inputBmp: Bitmap = try {
            context.contentResolver.openInputStream(uri)
                ?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            null
        } ?: return null
        // The name combines the current time with a random suffix from 0 to 1000, so two files
        // made in the same millisecond rarely collide.
        val compressedFile = File(
            getHybridCacheDir(),
            "compressed_${System.currentTimeMillis()}_${(0..1000).random()}.jpg"
        )
        try {
            // Quality steps through 90, 80, 70, 60 and 50, and stops at 50 even if the output is
            // still above maxSizeBytes. The written file can therefore exceed the limit.
            var quality = 90
            ByteArrayOutputStream().use { outputStream ->
                inputBmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

                // Reduce quality iteratively to ensure file size is within limit
                while (outputStream.size() > maxSizeBytes && quality > 50) {
                    // reset empties the buffer so each attempt measures only its own output.
                    outputStream.reset()
                    quality -= 10
                    inputBmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                }

                // Only the last attempt's bytes are written to disk.
                FileOutputStream(compressedFile).use { outputStream.writeTo(it) }
            }
            return compressedFile
        } catch (e: Exception) {
            ALog.e("PickPhotosFeature", "compress image failed", e)
            return null
        } finally {
            // The decoded bitmap is recycled on every exit path after this point, whether writing
            // succeeded or failed.
            if (!inputBmp.isRecycled) {
                inputBmp.recycle()
            }
        }
    }

    /**
     * 创建一个hybridcache文件夹作为Hybrid模块内用的缓存目录
     */
    internal fun getHybridCacheDir(): File {
        // The path is the app cache dir plus "hybridcache". mkdir is attempted when isValidFile is
        // false, and its result is not checked.
        var hybridCache = File(AppContext.getApplication().cacheDir.absolutePath + File.separator + "hybridcache")
        if (!hybridCache.isValidFile) {
            hybridCache.mkdir()
        }
        return hybridCache
    }

    /**
     * Returns 0 for any scheme other than file or content, and also when a content descriptor
     * cannot be opened.
     */
    internal fun getMediaFileSize(context: Context, uri: Uri): Long {
        var sizeByte = 0L
        if (uri.scheme == "file") {
            // For file URIs, File.length is used, which reports 0 for a missing file.
            val file = File(uri.path)
            sizeByte = file.length()
        } else if (uri.scheme == "content") {
            try {
                val afd = context.contentResolver.openFileDescriptor(uri, "r")!!
                sizeByte = afd.use { it.statSize }
            } catch (e: Exception) {
                // Size stays 0 when the descriptor cannot be opened.
            }
        }
        return sizeByte
    }

    /**
     * Returns the size in bytes, or null when it cannot be found. That happens for a
     * media-document URI that does not map, a null context, or a descriptor that fails to open.
     */
    internal fun getMediaStatSize(context: Context?, uri: Uri): Long? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            DocumentsContract.isDocumentUri(
                context,
                uri
            ) &&
            TextUtils.equals("com.android.providers.media.documents", uri.authority)
        ) {
            // Media-document URIs are rewritten to their MediaStore form and measured by a
            // recursive call. That form carries MediaStore.AUTHORITY, so the recursion goes
            // straight to the descriptor step.
            val mediaUri = getMediaUriFromDocument(uri) ?: return null
            return getMediaStatSize(context, mediaUri)
        }
        if (!TextUtils.equals(MediaStore.AUTHORITY, uri.authority)) {
            // For other authorities, a non-null path from d.a is measured with File.length. A null
            // result falls through to the descriptor step.
            val pathFile = d.a(context, uri)
            if (pathFile != null) {
                return File(pathFile).length()
            }
        }
        return try {
            // statSize is -1 when the descriptor does not refer to a plain file, and that value is
            // returned unchanged. compressImage then treats it as outside the limit range and
            // compresses.
            context?.contentResolver?.openFileDescriptor(uri, "r")?.use {
                it.statSize
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Maps a media-provider document id to a MediaStore row. For example, "image:42" gives type
     * "image" and id 42, so the result is the images collection URI with 42 appended.
     */
    private fun getMediaUriFromDocument(uri: Uri): Uri? {
        val documentId = DocumentsContract.getDocumentId(uri)
        val documentIds = documentId.split(":")
        val type = documentIds[0]
        var contentUri: Uri? = null
        when (type) {
            "image" -> {
                contentUri =
                    if (a_2.b()) {
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
            }
            "video" -> {
                contentUri =
                    if (a_2.b()) {
                        MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
            }
            "audio" -> {
                contentUri =
                    if (a_2.b()) {
                        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
            }
        }
        var mediaUri: Uri? = null
        // An empty id part gives null instead of a URI.
        if (!TextUtils.isEmpty(documentIds[1])) {
            mediaUri = ContentUris.withAppendedId(contentUri!!, documentIds[1].toLong())
        }
        return mediaUri
    }
}
