/*
 * Outcome of an image upload: it succeeded, failed, or is still in progress.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

/**
 * 上传结果状态
 */
enum class UploadStatus {
    SUCCESS,
    FAIL,
    PROCESSING
}
