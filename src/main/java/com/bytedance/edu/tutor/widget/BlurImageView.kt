/*
 * Shows a bitmap, blurred or not, in an inflated image view with a tinted mask view above it. XML
 * attributes set the blur radius, a scale applied to the image view on both axes, and the mask
 * color. setBlurBitmap blurs on Dispatchers.Default inside the host FragmentActivity's lifecycle
 * scope and sets the result on the main thread, or sets the bitmap as given when background
 * blurring is off.
 */
package com.bytedance.edu.tutor.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.utils.blurBitmap
import com.bytedance.edu.tutor.utils.findFragmentActivity
import com.ss.android.agilelogger.ALog
import kotlinx.android.synthetic.main.view_blur_image.view.fakeBlurImageView
import kotlinx.android.synthetic.main.view_blur_image.view.maskView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BlurImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    private var scale = 1f
    private var maskColor: Int = 0
    var blurRadius = 25f

    init {
        // Inflation must come first, so the synthetic fakeBlurImageView and maskView lookups below
        // find their views.
        inflate(context, R.layout.view_blur_image, this)
        // Lets the image view draw past this frame's bounds when a scale above 1 enlarges it.
        clipChildren = false
        // The indexes read below (0, 1 and 2) are positions in this array, so reordering it
        // changes which attribute each read returns.
        val typeArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                R.attr.blurRadius,
                R.attr.bgScale,
                R.attr.maskColor
            )
        )
        // getColor throws when the attribute holds a value that is not a color; maskColor then
        // stays 0.
        try {
            maskColor = typeArray.getColor(
                2,
                Color.parseColor("#4D000000")
            )
        } catch (t: Exception) {
            ALog.e("BlurImageView", "BlurImageView: maskColor parse error", t)
        }
        scale = typeArray.getFloat(1, scale)
        // getDimension converts dimension units to pixels; the value is truncated with toInt when
        // blurring.
        blurRadius = typeArray.getDimension(0, blurRadius)
        typeArray.recycle()
        fakeBlurImageView?.let {
            it.scaleX = scale
        }
        fakeBlurImageView?.let {
            it.scaleY = scale
        }
        maskView?.setBackgroundColor(maskColor)
    }

    fun setBlurBitmap(bitmap: Bitmap?, blurInBackground: Boolean = true) {
        // Null, recycled or zero-sized bitmaps are only logged, and the image view keeps its
        // current content.
        if (bitmap == null || bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) {
            ALog.i("BlurImageView", "setBlurBitmap: bitmap is recycled")
            return
        }
        if (blurInBackground) {
            // Without a FragmentActivity in the context chain nothing is launched, and the work
            // belongs to the activity's lifecycle scope.
            context.findFragmentActivity()?.lifecycleScope?.safeLaunch(Dispatchers.Default) {
                val blurBitmap =
                    bitmap.blurBitmap(blurRadius.toInt())
                withContext(Dispatchers.Main) {
                    // blurBitmap may return null; only a usable result reaches the image view.
                    if (blurBitmap != null && !blurBitmap.isRecycled) {
                        fakeBlurImageView?.setImageBitmap(blurBitmap)
                    } else {
                        ALog.i("BlurImageView", "setBlurBitmap: blurBitmap is recycled")
                    }
                }
            }
        } else {
            // The unblurred path goes through the same lifecycle scope, so it too needs a
            // FragmentActivity.
            context.findFragmentActivity()?.lifecycleScope?.safeLaunch(Dispatchers.Main) {
                fakeBlurImageView?.setImageBitmap(bitmap)
            }
        }
    }

    companion object

}
