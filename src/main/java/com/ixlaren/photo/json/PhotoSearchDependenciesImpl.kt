/*
 * Supplies the default photo search dependencies: the application context, a PhotoSearchConfigImpl
 * host API, a logger that forwards to ALog and an image uploader. On each call the uploader asks
 * ImageUploadTokenHolder for a cached token. It uses UploadMediaUtil's token variant when one is
 * returned and the variant without a token otherwise.
 */
package com.ixlaren.photo.json

import android.content.Context
import com.bytedance.edu.tutor.imageUploader.UploadCallback
import com.edu.k12.hippo.model.kotlin.Image
import com.ixlaren.photo.process.upload.ImageUploader
import com.ixlaren.photo.search.PhotoLogger
import com.ixlaren.photo.search.PhotoSearchApi
import com.ixlaren.photo.search.PhotoSearchDependencies
import com.ss.android.agilelogger.ALog
import hippo.api.turing.media.kotlin.MGetImagesRequest
import hippo.api.turing.user_api.kotlin.rpc.UserApiService

class PhotoSearchDependenciesImpl(context: Context) : PhotoSearchDependencies {

    private val appContext: Context = context

    override fun getContext(): Context {
        return appContext.applicationContext
    }

    override fun getPhotoApi(): PhotoSearchApi {
        // Builds a new instance on every call, wrapping the application context rather than the
        // context passed in.
        return PhotoSearchConfigImpl(appContext.applicationContext)
    }

    override fun getLogger(): PhotoLogger {
        // Each call returns a new logger object, and every level maps to the ALog call of the same
        // level.
        return object : PhotoLogger {
            override fun logInfo(tag: String, msg: String) = ALog.i(tag, msg)
            override fun logError(tag: String, msg: String, throwable: Throwable) = ALog.e(tag, msg, throwable)
            override fun logDebug(tag: String, msg: String) = ALog.d(tag, msg)
            override fun logWarn(tag: String, msg: String) = ALog.w(tag, msg)
        }
    }

    override fun getImageUploader(): ImageUploader {
        return object : ImageUploader {
            override suspend fun uploadImage(path: String, callback: UploadCallback?): String {
                val token = ImageUploadTokenHolder.getToken()

                // A null token means none has been fetched yet or the cached one is within five
                // minutes of expiry.
                return if (token == null) {
                    UploadMediaUtil.loadPicture(path, callback)
                } else {
                    UploadMediaUtil.loadPictureWithToken(path, token, callback)
                }
            }

            override suspend fun uploadImages(images: List<String>): List<String> = uploadImages(images, null)

            override suspend fun uploadImages(paths: List<String>, callback: UploadCallback?): List<String> {
                val token = ImageUploadTokenHolder.getToken()
                return if (token == null) {
                    UploadMediaUtil.loadPictures(paths, callback)
                } else {
                    UploadMediaUtil.loadPicturesWithToken(paths, token, callback)
                }
            }

            suspend fun getUrls(paths: List<String>): List<String> {
                // 按传入顺序批量查询图片并取出其 URL
                val response = UserApiService.mGetImagesSync(MGetImagesRequest(paths, 15552000))
                // The URLs follow the order of paths, not the map's order, and paths missing from
                // the response are dropped.
                return response.images.filterImages(paths).map { it.imageUrl }
            }
        }
    }

    /**
     * Walks paths and collects each image found in the map. For paths [a, b, c] with only a and c
     * present, the result is [image a, image c], and a null map gives an empty list.
     */
    fun Map<String, Image>?.filterImages(paths: List<String>): List<Image> {
        val images = mutableListOf<Image>()
        for (path in paths) {
            this?.get(path)?.let { images.add(it) }
        }
        return images
    }
}
