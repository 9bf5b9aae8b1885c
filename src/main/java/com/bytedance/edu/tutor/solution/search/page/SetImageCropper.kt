/*
 * Pushes the view model's crop rect and question piece areas into the crop image view, then
 * selects the first piece.
 */
package com.bytedance.edu.tutor.solution.search.page

import com.bytedance.edu.tutor.solution.PiecePosMapper
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView

internal fun refreshCropView(activity: PageSearchActivity) {
    activity.findViewById<GestureCropImageView>(R.id.crop_image_view)?.setCropRect(activity.viewModel.cropRect)
    // onCropRectReady runs between setting the rect and the areas, and it runs even when the crop
    // view is missing.
    activity.viewModel.onCropRectReady()
    activity.findViewById<GestureCropImageView>(R.id.crop_image_view)?.setPieceAreas(PiecePosMapper.toPieceAreas(activity.viewModel.questionPieces))
    activity.findViewById<GestureCropImageView>(R.id.crop_image_view)?.selectPiece(0)
}
