/*
 * Receives (page index, bitmap) pairs from a flow and shows the bitmap on the owning fragment's
 * edit image view, ignoring pairs that belong to other pages.
 */
package com.ixlaren.photo.note

import android.graphics.Bitmap
import com.brisabex.hippo.R
import com.ixlaren.photo.question_edit.QuestionEditImageView
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

class BitmapChangeCollector(
    private val fragment: WrongQuestionPickFragment
) : FlowCollector<Pair<Int, Bitmap?>> {
    override suspend fun emit(value: Pair<Int, Bitmap?>) = handleBitmapChange(value)

    private suspend fun handleBitmapChange(it: Pair<Int, Bitmap?>) {
        val page = it.first
        var bitmap = it.second
        // Pairs reach every page's collector, so only the pair whose index equals this fragment's
        // position is applied.
        if (page != fragment.position) {
            ALog.i(TAG, "image select policy changed, index:$page, bitmap:$bitmap.")
            return
        } else {
            ALog.i(TAG, "onImageSelectPolicyChanged, position:${fragment.position}, bitmap:$bitmap.")
        }
        // A recycled bitmap cannot be drawn, so it is treated the same as a missing one and passed
        // on as null.
        if (bitmap == null || bitmap.isRecycled) {
            bitmap = null
        }
        fragment.view?.findViewById<QuestionEditImageView>(R.id.tp)?.setImageBitmap(bitmap)
    }

    companion object {
        private const val TAG = "[wrong_question_pick][fragment]"
    }
}
