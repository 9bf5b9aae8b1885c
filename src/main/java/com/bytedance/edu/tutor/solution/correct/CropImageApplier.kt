/*
 * Shows a bitmap in the crop view, then suspends until the view model signals that cropping is
 * ready. After that it applies the crop rectangle and piece positions and reports the image as
 * loaded.
 */
package com.bytedance.edu.tutor.solution.correct

import android.graphics.Bitmap
import com.bytedance.edu.tutor.solution.PiecePosMapper
import com.bytedance.edu.tutor.solution.widget.GestureCropImageView

/**
 * 在采样图片加载结束后设置图片。
 */
suspend fun PageCorrectingActivity.applyImageToCropView(bitmap: Bitmap?) {
    findViewById<GestureCropImageView>(R.id.crop_view)?.setImageBitmap(bitmap)
    // Suspends here until a value is sent on cropReadyChannel. The crop rect and pieces are set
    // only after that.
    viewModel.cropReadyChannel.receive()
    findViewById<GestureCropImageView>(R.id.crop_view)?.setCropRect(viewModel.cropRect)
    findViewById<GestureCropImageView>(R.id.crop_view)?.setPiecePositions(
            PiecePosMapper.toPiecePositions(viewModel.questionPieces)
    )
    viewModel.onImageLoaded()
}
