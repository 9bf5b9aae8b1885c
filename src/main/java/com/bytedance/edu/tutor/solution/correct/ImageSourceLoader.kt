/*
 * Loads the entity's image, preferring imageUri over imagePath, then switches to the main
 * dispatcher to put it into the crop view.
 */
package com.bytedance.edu.tutor.solution.correct

import com.bytedance.edu.tutor.solution.entity.SolutionEntity
import com.ixlaren.photo.d.BitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载图片源并显示到裁剪视图。
 */
suspend fun PageCorrectingActivity.loadImageSource(entity: SolutionEntity) {
    val bitmap = if (entity.imageUri == null) {
        // With neither a uri nor a path the bitmap is null, and that null bitmap is still passed
        // on to the crop view.
        entity.imagePath?.let { BitmapLoader.loadFromPath(it, this, 0, 0) }
    } else {
        BitmapLoader.loadFromUri(entity.imageUri!!, this, 0, 0)
    }
    withContext(Dispatchers.Main) {
        applyImageToCropView(bitmap)
    }
}
