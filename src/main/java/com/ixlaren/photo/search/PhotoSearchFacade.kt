/*
 * Gives the photo module one entry point to its dependencies. Every getter and property goes back
 * to PhotoSearchConfigHolder on each call, so a config set later takes effect on the next access.
 */
package com.ixlaren.photo.search

import android.content.Context
import com.ixlaren.photo.process.upload.ImageUploader

object PhotoSearchFacade {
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

/** Writes a debug record, such as a saved photo's path, to the photo module's log. */
fun record(msg: String) = getLogger().logInfo("PhotoSearch", msg)

/**
 * Because of the JvmName annotations, Java callers see these as context(), photoApi() and
 * imageUploader().
 */
val context: Context @JvmName("context") get() = getContext()

val photoApi: PhotoSearchApi @JvmName("photoApi") get() = getPhotoApi()

val imageUploader: ImageUploader @JvmName("imageUploader") get() = getImageUploader()
}
