package com.ixlaren.photo.process.essay

/**
 * 作文批改图片上传请求
 */
internal data class EssayImageUploadRequest(
    val uuid: String,
    val pics: List<OriPic>,
    val isFromAlbum: Boolean
)
