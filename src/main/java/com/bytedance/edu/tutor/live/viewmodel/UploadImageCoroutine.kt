package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.uploader.Uploader

/**
 * 上传图片的协程 suspend 包装
 *
 * 通过 [Uploader.uploadImage] 上传图片，并把结果交给回调
 *
 * @param imagePath 待上传图片的本地路径
 * @param onResult 上传后的图片 URL 回调（结果为空时回调 null）
 * @param onUploadResult 上传成功与否的回调
 */
suspend fun uploadImage(
    imagePath: String,
    onResult: (String?) -> Unit,
    onUploadResult:(isSuccess: Boolean) -> Unit
) {
    // The success flag reaches onUploadResult through the listener; the returned URL below is
    // checked separately from that flag.
    val imageUrl = Uploader.uploadImage(imagePath, UploadListener(onUploadResult))
    // 结果为空返回 null，否则返回图片 URL
    if (imageUrl.isEmpty()) {
        onResult(null)
    } else {
        onResult(imageUrl)
    }
}
