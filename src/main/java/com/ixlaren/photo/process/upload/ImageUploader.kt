/*
 * Declares suspending uploads of image paths, one or a list, returning strings, each with an
 * optional UploadCallback.
 */
package com.ixlaren.photo.process.upload

import com.bytedance.edu.tutor.imageUploader.UploadCallback

interface ImageUploader {

    suspend fun uploadImages(images: List<String>, callback: UploadCallback? = null): List<String>

    suspend fun uploadImages(images: List<String>): List<String>

    suspend fun uploadImage(path: String, callback: UploadCallback? = null): String
}
