package com.bytedance.edu.tutor.imageUploader

/**
 * 封装imagex任务上传报错信息
 */
class ImageXUploadException(message: String? = null) : Exception(message ?: "imageX 上传失败")
