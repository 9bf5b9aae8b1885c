/*
 * Declares three constants with no fields or methods.
 */
package com.ixlaren.photo.model

// 拍照、相册、其它入口进入
enum class PicFrom {
    CAMERA, GALLERY, OTHER
}
