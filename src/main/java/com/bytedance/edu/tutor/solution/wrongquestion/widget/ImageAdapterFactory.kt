/*
 * Builds the note image list's adapter: a MultiTypeAdapter that renders Image items with
 * ImageItemBinder and routes taps through ImageSelectListener back to the view.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import com.edu.k12.hippo.model.kotlin.Image
import com.ixlaren.photo.uikit.recyclerview.multitype.MultiTypeAdapter

internal class ImageAdapterFactory(private val view: TutorWrongBookDetailNoteDisplayView) : () -> MultiTypeAdapter {

    override fun invoke(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(Image::class.java, ImageItemBinder(ImageSelectListener(view)))
        }
    }

}
