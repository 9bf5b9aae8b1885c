/*
 * Receives bitmaps from a flow and puts each one into the fragment's one-on-one entrance view.
 */
package com.bytedance.edu.tutor.solution.v3

import android.graphics.Bitmap
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.v3.questionResult.OneOnOneEntranceView
import kotlinx.coroutines.flow.FlowCollector

class BitmapCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<Bitmap> {
    override suspend fun emit(value: Bitmap) {
        val bitmap = value
        showBitmap(bitmap)
    }

    private fun showBitmap(bitmap: Bitmap) {
        // If the fragment has no view yet, or no view has this id, the bitmap is dropped without
        // error.
        fragment.view?.findViewById<OneOnOneEntranceView?>(R.id.abv)?.setImageBitmap(
            bitmap
        )
    }
}
