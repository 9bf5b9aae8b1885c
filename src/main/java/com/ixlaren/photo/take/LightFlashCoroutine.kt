/*
 * Reacts to flash state updates by fading out the fragment's flash icon when the flash is reported
 * off.
 */
package com.ixlaren.photo.take

import android.widget.ImageView
import com.ixlaren.photo.ui.ViewFadeUtils

/**
 * 闪光灯状态变化时的处理
 */
internal class LightFlashCoroutine(private val fragment: PhotoTakeFragment) : suspend (Boolean?) -> Unit {

    override suspend fun invoke(isFlash: Boolean?) {
        // Null and true both leave the icon alone, so only an explicit false fades it.
        if (isFlash == null || isFlash) {
            return
        }
        (fragment.findCachedViewById(R.id.flashImg) as ImageView?)?.let {
            ViewFadeUtils.fadeOut(it)
        }
    }
}
