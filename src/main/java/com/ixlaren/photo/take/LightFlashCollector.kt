/*
 * Fades out the fragment's flash control when the flash is reported off; a null or on value leaves
 * the control as it is.
 */
package com.ixlaren.photo.take

import android.widget.ImageView
import com.ixlaren.photo.ui.ViewFadeUtils

internal class LightFlashCollector(
    private val fragment: PhotoTakeMultiFragment,
) {
    suspend fun collectFlash(flashOn: Boolean?) {
        // A null state returns at once, so nothing changes until a value is known.
        val on = flashOn ?: return
        if (!on) {
            (fragment.findCachedViewById(R.id.control_iv_flash) as ImageView?)?.let { layout ->
                ViewFadeUtils.fadeOut(layout)
            }
        }
    }
}
