/*
 * Supplies the preset transforms that place a preview rect inside a view rect: a fit transform,
 * which also serves as the normal one, and a centered zoom to twice the view width. init must run
 * first to create the providers. The getters then return the lazily built matrices, ignoring
 * degrees. adjustMatrix chooses between the normal and zoom presets by comparing scales.
 */
package com.bytedance.edu.tutor.imageviewer.core

import android.graphics.Matrix
import android.graphics.RectF
import android.util.Pair
import com.bytedance.edu.tutor.imageviewer.extension.utils.DeviceUtils
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.ImageRotateDegrees
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.base.RotatedTileMatrixProvider
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.FloatCompare
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixHelper
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider

class TileMatrixCalculator(
    private val horizontalPadding: Float,
    private val verticalPadding: Float,
) : RotatedTileMatrixProvider() {

    private var baseMatrix: MatrixProvider? = null

    private var fillMatrix: MatrixProvider? = null

    private var zoomMatrix: MatrixProvider? = null

    /**
     * Read only when the fit matrix is first built, so changing it after the first getMatrix or
     * getNormalMatrix call has no effect.
     */
    var isFitWidth: Boolean = false

    override fun init(viewRect: RectF, previewRect: RectF) {
        super.init(viewRect, previewRect)
        baseMatrix = FitMatrix(horizontalPadding, verticalPadding, viewRect, previewRect)
        // Same provider as baseMatrix, so getMatrix and getNormalMatrix return one shared Matrix
        // instance.
        fillMatrix = baseMatrix
        zoomMatrix = CenterZoomMatrix(viewRect, previewRect)
    }

    override fun getMatrix(degrees: ImageRotateDegrees?): Matrix {
        // Before init, this returns a fresh identity Matrix.
        return baseMatrix?.sources ?: Matrix()
    }

    override fun getNormalMatrix(degrees: ImageRotateDegrees?): Matrix {
        return fillMatrix?.sources ?: Matrix()
    }

    override fun getBestMatrix(degrees: ImageRotateDegrees?): Matrix {
        return zoomMatrix?.sources ?: Matrix()
    }

    // Picks the first preset matrix whose scale matches the current scale, falling back to the fill matrix.
    override fun adjustMatrix(matrix: Matrix?, degrees: ImageRotateDegrees?): Matrix? {
        // Returns null until init has run.
        val normalSource = this.fillMatrix?.sources ?: return null

        val zoomSource = this.zoomMatrix?.sources ?: return null

        val scaleList = arrayListOf(
            Pair(MatrixHelper.getScale(normalSource), normalSource),
            Pair(MatrixHelper.getScale(zoomSource), zoomSource),
        )
        // With fill scale 2 and zoom scale 4, a current scale of 3 yields zoom, 1 yields fill, and
        // 5 passes neither and falls back to fill. The preset Matrix itself is returned, not a
        // copy.
        val scale = MatrixHelper.getScale(matrix)

        scaleList.forEach {
            if (FloatCompare.strictlyGreaterPrecise(it.first, scale)) {
                return it.second
            }
        }

        return scaleList[0].second
    }

    inner class FitMatrix(
        horizontalPadding: Float,
        verticalPadding: Float,
        viewRect: RectF,
        drawableRect: RectF,
    ) : MatrixProvider {
        private val lazyMatrix: Lazy<Matrix> = lazy {
            if (isFitWidth) {
                // E.g. a screen width of 1080 with padding 20 gives 1040, so a drawable 520 wide
                // scales by 2, anchored at the origin and then shifted by both paddings.
                val width = DeviceUtils.screenWidth - horizontalPadding * 2
                val scale = width / drawableRect.width()
                Matrix().apply {
                    setScale(scale, scale, 0F, 0F)
                    postTranslate(
                        horizontalPadding,
                        verticalPadding
                    )
                }
            } else {
                val width = DeviceUtils.screenWidth - horizontalPadding * 2
                val bottomPadding = viewRect.centerX() - drawableRect.centerX()
                val TopPadding = viewRect.centerY() - drawableRect.centerY()

                // Same width-based scale, but applied about the drawable's center and then
                // translated so that center lands on the view's center.
                val scale = width / drawableRect.width()
                Matrix().apply {
                    setScale(
                        scale,
                        scale,
                        drawableRect.centerX(),
                        drawableRect.centerY()
                    )
                    postTranslate(bottomPadding, TopPadding)
                }
            }
        }

        override fun getSources(): Matrix = lazyMatrix.value
    }

    inner class CenterZoomMatrix(viewRect: RectF, drawableRect: RectF) : MatrixProvider {
        private val lazyMatrix: Lazy<Matrix> = lazy {
            // Scales the drawable to twice the view width: a view 1000 wide and a drawable 500
            // wide give scale 4, centered on the view.
            val height = viewRect.width() * 2f
            val bottomPadding = viewRect.centerX() - drawableRect.centerX()
            val TopPadding = viewRect.centerY() - drawableRect.centerY()

            val scale = height / drawableRect.width()
            Matrix().apply {
                setScale(
                    scale,
                    scale,
                    drawableRect.centerX(),
                    drawableRect.centerY()
                )
                postTranslate(bottomPadding, TopPadding)
            }
        }

        override fun getSources(): Matrix = lazyMatrix.value
    }
}
