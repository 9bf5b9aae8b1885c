/*
 * Loads the solution's image, preferring imageUri over imagePath, and sets it on the crop view on
 * the main thread. It then waits for the crop-ready signal before refreshing the crop.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.entity.SolutionEntity
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView
import com.ixlaren.photo.image.BitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun invokeCoroutine(it: SolutionEntity, activity: PageSearchActivity)
{
    // With neither a uri nor a path, the bitmap is null and that null is still set on the view.
    val bitmap = when
    {
        it.imageUri != null -> BitmapLoader.loadFromUri(it.imageUri, activity, 0, 0)
        it.imagePath != null -> BitmapLoader.loadFromPath(it.imagePath, activity, 0, 0)
        else -> null
    }
    withContext(Dispatchers.Main) {
        activity.findViewById<GestureCropImageView>(R.id.crop_image_view)?.setImageBitmap(bitmap)
        // wait until the crop view is ready before applying the crop rect
        activity.viewModel.cropReadyChannel.receive()
        // The refresh is posted only after receive returns, so refreshCropView runs from the
        // view's message queue rather than inside this coroutine.
        activity.findViewById<GestureCropImageView>(R.id.crop_image_view)?.post {
            refreshCropView(activity)
        }
    }

}
