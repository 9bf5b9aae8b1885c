package com.bytedance.edu.tutor.upload

/**
 * @description: 上传结果
 */
class UploadResult(var videoId: String? = null,
    var coverUri: String? = null)
