/*
 * Bundle of context, host API, logger and uploader that the photo module reaches through
 * PhotoSearchConfigHolder.
 */
package com.ixlaren.photo.search

import android.content.Context
import com.ixlaren.photo.process.upload.ImageUploader

interface PhotoSearchDependencies {
    fun getContext(): Context

    fun getPhotoApi(): PhotoSearchApi

    fun getLogger(): PhotoLogger

    fun getImageUploader(): ImageUploader
}
