/*
 * Implements the home photo service by clearing the crop data cache.
 */
package com.bytedance.edu.tutor.camera.ability

import com.bytedance.edu.tutor.biz.home.IPhotoService
import com.ixlaren.photo.crop.PhotoCropData

class PhotoServiceImpl : IPhotoService {
    override fun clearPhotoCache() {
        PhotoCropData.clear()
    }
}
