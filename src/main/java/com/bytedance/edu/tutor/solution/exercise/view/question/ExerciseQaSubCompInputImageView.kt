/*
 * Shows an answer image with 12dp rounded corners, sized to the available width, and opens a
 * full-screen viewer on tap. The viewer uses the URL stored by the last bindImage call, so it
 * receives an empty URL before any bind.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseState
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.dpToPxFloat
import com.bytedance.edu.tutor.tools.setClickListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

class ExerciseQaSubCompInputImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val imageView: SimpleDraweeView
    /**
     * Null URLs are stored as an empty string.
     */
    private var imageUrl: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.exercise_qa_sub_comp_input_image, this, true)

        this.imageView = findViewById(R.id.iv_image)
        this.imageView.setClickListener { openImageBrowser() }

        val params = RoundingParams.fromCornersRadii(12.dpToPxFloat(), 12.dpToPxFloat(), 12.dpToPxFloat(), 12.dpToPxFloat())
        this.imageView.hierarchy.setRoundingParams(params)
    }

    /**
     * Example: a 1000x500 image with maxWidth 600 gets 600x300. A 100x1000 image would be
     * 600x6000, so its height is capped at 800dp and its width is scaled down to keep the ratio.
     */
    fun bindImage(state: ExerciseState?, url: String?, width: Int, height: Int, maxWidth: Int) {
        imageUrl = url ?: ""
        imageView.setImageURI(url)
        var w = width
        var h = height
        // Non-positive sizes are clamped to 1 to avoid dividing by zero, so an unknown size is
        // laid out as a square.
        if (w <= 0) {
            w = 1
        }
        if (h <= 0) {
            h = 1
        }
        // Fit the available width, capping the height at 800dp while keeping the aspect ratio
        var finalWidth = maxWidth
        var finalHeight = (finalWidth.toFloat() / w * h).toInt()
        val maxHeight = 800.dpToPx()
        if (finalHeight > maxHeight) {
            finalHeight = maxHeight
            finalWidth = (finalHeight.toFloat() / h * w).toInt()
        }
        imageView.layoutParams.apply {
            this.width = finalWidth
            this.height = finalHeight
            // Assigning layoutParams again makes the view apply the new size.
            imageView.layoutParams = this
        }
    }

    fun openImageBrowser() {
        // Shows a one-image list, passing black and white color strings to the viewer.
        ImageViewerLauncher.openWithBackground(listOf(imageUrl),"#000000", "#FFFFFF")
    }
}
