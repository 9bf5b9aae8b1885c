@file:JvmName("PhotoSearchFacade")

package com.ixlaren.photo.search

import android.content.Context
import com.ixlaren.photo.process.upload.ImageUploader

/**
 * The config is looked up on every call, so a later setConfig takes effect for all of these.
 */
fun getContext(): Context {
    return PhotoSearchConfigHolder.getConfig().getContext()
}

fun getPhotoApi(): PhotoSearchApi {
    return PhotoSearchConfigHolder.getConfig().getPhotoApi()
}

fun getLogger(): PhotoLogger {
    return PhotoSearchConfigHolder.getConfig().getLogger()
}

fun getImageUploader(): ImageUploader {
    return PhotoSearchConfigHolder.getConfig().getImageUploader()
}
