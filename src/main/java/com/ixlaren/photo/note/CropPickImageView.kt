/*
 * Crop view that supplies its own layout and passes picking calls to the CropPickOverlayView with
 * id multiCropImageOverLay inside that layout.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.util.AttributeSet
import com.brisabex.hippo.R
import com.ixlaren.photo.crop.MultiCropImageView

class CropPickImageView(
    context: Context,
    attrs: AttributeSet?
):MultiCropImageView(context, attrs){
    override fun getLayoutResId(): Int {
        return R.layout.view_crop_pick_image
    }

    fun setCropPickListener(listener:CropPickListener){
        // If no view has that id, the listener is dropped without error.
        findViewById<CropPickOverlayView>(R.id.multiCropImageOverLay)?.setCropPickListener(listener)
    }

    fun getPickedWindowHandlers(): Set<Int>? {
        // Returns null when the overlay is absent, which differs from an empty set of picked
        // handlers.
        return findViewById<CropPickOverlayView>(R.id.multiCropImageOverLay)?.getPickedWindowHandlers()
    }
}
