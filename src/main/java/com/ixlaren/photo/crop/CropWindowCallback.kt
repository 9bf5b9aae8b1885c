/*
 * Declares three yes/no queries about the crop frame and one change notification.
 */
package com.ixlaren.photo.crop

interface CropWindowCallback {
    // 是否可拖动裁切框
    fun isDraggable(): Boolean

    fun isResizable(): Boolean

    // 是否固定宽高比例的裁剪框
    fun isFixedRatio(): Boolean

    fun onCropWindowChanged()

}
