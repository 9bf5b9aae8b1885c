/*
 * Lottie helpers. loadAsset starts an asset load and, once it succeeds, caches the composition
 * under two keys. fitCompositionToView stretches a view's composition to a given pixel size with
 * an image matrix, pausing and later resuming playback if it was running. Exceptions in loading
 * and caching are swallowed.
 */
package com.edu.tutor.guix.lottie

import android.content.Context
import android.graphics.Matrix
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.airbnb.lottie.model.LottieCompositionCache

/**
 * Returns before the composition is cached; only a success listener is attached, so a failed load
 * is not reported here.
 */
fun Context.loadAsset(assetName:String) {
    try {
        LottieCompositionFactory.fromAsset(this, assetName).addListener {
            composition ->
            registerComposition(composition, assetName)
        }
    } catch (e: Throwable) {
        // do nothing
    }
}

/**
 * Stores one composition under two keys: the raw path and Lottie's own asset key ("asset_" + path);
 * any Throwable is ignored.
 */
private fun registerComposition(composition: LottieComposition, filePath: String) {
    try {
        LottieCompositionCache.getInstance().apply {
            put(filePath, composition)
            put("asset_$filePath", composition)
        }
    } catch (e: Throwable) {
        // do nothing
    }
}

/**
 * Removes every composition-loaded listener on the view, including ones added elsewhere, before
 * adding its own. Scaling is per axis: bounds of 100x50 fitted to 200x200 scale by 2 and 4, so the
 * aspect ratio is not kept.
 */
fun LottieAnimationView.fitCompositionToView(width: Int, height: Int) {
    scaleType = ImageView.ScaleType.MATRIX
    this.removeAllLottieOnCompositionLoadedListener()
    // Read before pausing so the listener resumes only when it was playing.
    val isAnimating = this.isAnimating
    if (isAnimating) {
        this.pauseAnimation()
    }
    this.addLottieOnCompositionLoadedListener(object : LottieOnCompositionLoadedListener {
        override fun onCompositionLoaded(composition: LottieComposition?) {
            composition?.let {
                imageMatrix = Matrix().apply {
                    postScale(
                        width.toFloat() / it.bounds.width(),
                        height.toFloat() / it.bounds.height()
                    )
                }
            }
            if (isAnimating) {
                this@fitCompositionToView.resumeAnimation()
            }
            // Removing itself keeps the listener from running again on later composition loads.
            this@fitCompositionToView.removeLottieOnCompositionLoadedListener(this)
        }
    })
}
