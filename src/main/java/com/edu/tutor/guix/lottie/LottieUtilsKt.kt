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
 * Failures are swallowed; on success the composition is cached under the asset name.
 */
fun Context.loadAsset(assetName:String) {
    try {
        LottieCompositionFactory.b(this, assetName).a{
            composition ->
            registerComposition(composition, assetName)
        }
    } catch (e: Throwable) {
        // do nothing
    }
}

/**
 * Stores one composition under two keys: the raw path and the key from LottieCompositionFactory.a;
 * any Throwable is ignored.
 */
private fun registerComposition(composition: LottieComposition, filePath: String) {
    try {
        LottieCompositionCache.getInstance().apply {
            put(filePath, composition)
            put(LottieCompositionFactory.a(filePath), composition)
        }
    } catch (e: Throwable) {
        // do nothing
    }
}

/**
 * Scales each axis on its own to fill width × height, so the aspect ratio is not kept. E.g. a
 * 100×50 composition into 300×300 scales by 3 and 6.
 */
fun LottieAnimationView.fitCompositionToView(width: Int, height: Int) {
    // imageMatrix only takes effect with ScaleType.MATRIX.
    scaleType = ImageView.ScaleType.MATRIX
    this.m()
    // Read before k() so the listener calls e() again only when it was true.
    val isAnimating = this.i()
    if (isAnimating) {
        this.k()
    }
    this.a(object : LottieOnCompositionLoadedListener {
        override fun onCompositionLoaded(composition: LottieComposition?) {
            composition?.let {
                imageMatrix = Matrix().apply {
                    postScale(
                        width.toFloat() / it.f.width(),
                        height.toFloat() / it.f.height()
                    )
                }
            }
            if (isAnimating) {
                this@fitCompositionToView.e()
            }
            this@fitCompositionToView.b(this)
        }
    })
}
