/*
 * Produces transform matrices that place an image inside a view for each rotation, and picks zoom
 * targets among them. init copies the view bounds and builds eight matrix providers from the image
 * and view rects. Every other method reads those providers, so init must run first; until then the
 * fields are null. getMatrix, getAllMatrices, getMatrixSource and getNormalMatrix all pass the
 * same pair (fitTransform, verticalTransform) through RotatedFitMatrices.rotateMatrix. applyScale
 * rewrites two providers that adjustMatrix and getBestMatrix read, so their results depend on the
 * last applyScale call.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.base;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Pair;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.ImageRotateDegrees;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.MatrixProvider;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.CenterCropMatrix;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.CenterFitMatrix;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.CenterTranslateMatrix;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixHelper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.FloatCompare;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixStateBase;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.RotatedFitMatrices;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.dismiss.FadeDismissStyle;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.dismiss.ScalePullDownStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BasicTileMatrixProvider implements TileMatrixProvider {
    protected MatrixProvider fitTransform;
    protected MatrixProvider flipTransform;
    protected MatrixProvider horizontalTransform;
    protected MatrixProvider rotate180Transform;
    protected MatrixProvider rotate270Transform;
    protected MatrixProvider rotationTransform;
    protected RectF viewBounds;
    protected MatrixProvider verticalTransform;
    protected MatrixProvider rotate90Transform;

    @Override
    public void init(RectF imageBounds, RectF viewBounds) {
        // Copied, so later changes to the caller's rect do not move the pivot that applyScale uses
        // or the rect handed to RotatedFitMatrices.
        this.viewBounds = new RectF(viewBounds);
        this.fitTransform = new CenterFitMatrix(imageBounds, viewBounds);
        this.rotationTransform = new CenterCropMatrix(imageBounds, viewBounds);
        this.horizontalTransform = new CenterTranslateMatrix(imageBounds, viewBounds);
        // flipTransform is built exactly like horizontalTransform but is only read afterwards.
        // This lets applyScale rebuild horizontalTransform from an unscaled base each time, so
        // repeated calls replace rather than compound.
        this.flipTransform = new CenterTranslateMatrix(imageBounds, viewBounds);
        this.verticalTransform = RotatedFitMatrices.rotatedCenterFit(imageBounds, viewBounds);
        this.rotate90Transform = RotatedFitMatrices.rotatedCenterCrop(imageBounds, viewBounds);
        this.rotate270Transform = RotatedFitMatrices.rotatedTranslate(imageBounds, viewBounds);
        // Same pairing for the rotated translate: rotate180Transform stays as built, and
        // rotate270Transform is the one applyScale overwrites.
        this.rotate180Transform = RotatedFitMatrices.rotatedTranslate(imageBounds, viewBounds);
    }

    @Override
    public void applyScale(Matrix matrix) {
        // The factor is the inverse of the given matrix's scale: a matrix at scale 2 gives 0.5, so
        // the derived matrices shrink by half. A zero scale gives an infinite factor under float
        // division.
        float scale = 1.0f / MatrixHelper.getScale(matrix);
        Matrix scaledMatrix = new Matrix(this.flipTransform.getSources());
        // preScale puts the scale before the base mapping, so it acts on input points first and
        // pivots on the view centre.
        scaledMatrix.preScale(scale, scale, this.viewBounds.centerX(), this.viewBounds.centerY());
        // Writes into the matrix that horizontalTransform hands out, which rotateMatrixCompose
        // later reads in adjustMatrix and getBestMatrix.
        this.horizontalTransform.getSources().set(scaledMatrix);
        Matrix flippedMatrix = new Matrix(this.rotate180Transform.getSources());
        flippedMatrix.preScale(scale, scale, this.viewBounds.centerX(), this.viewBounds.centerY());
        this.rotate270Transform.getSources().set(flippedMatrix);
    }

    /**
     * Gives the same result as getNormalMatrix and the single entry of getAllMatrices: the fit
     * pair rotated for the given degrees.
     */
    @Override
    public Matrix getMatrix(ImageRotateDegrees imageRotateDegrees) {
        return RotatedFitMatrices.rotateMatrix(this.fitTransform.getSources(),
                this.verticalTransform.getSources(),
                this.viewBounds,
                imageRotateDegrees);
    }

    @Override
    public Matrix[] getAllMatrices(ImageRotateDegrees imageRotateDegrees) {
        return new Matrix[]{
                RotatedFitMatrices.rotateMatrix(this.fitTransform.getSources(),
                        this.verticalTransform.getSources(),
                        this.viewBounds,
                        imageRotateDegrees)
        };
    }

    @Override
    public MatrixStateBase getMatrixSource(ImageRotateDegrees imageRotateDegrees) {
        return new ScalePullDownStyle(
                RotatedFitMatrices.rotateMatrix(this.fitTransform.getSources(),
                        this.verticalTransform.getSources(),
                        this.viewBounds,
                        imageRotateDegrees)
        );
    }

    @Override
    public MatrixStateBase[] getSources() {
        // A new one-element array holding a new FadeDismissStyle on every call; it reads no
        // fields, so it works even before init.
        return new MatrixStateBase[]{
                new FadeDismissStyle()
        };
    }

    @Override
    public Matrix adjustMatrix(Matrix matrix, ImageRotateDegrees imageRotateDegrees) {
        // There are three candidates: the rotated fit pair, the reverse-rotated pair from
        // rotationTransform and rotate90Transform, and the composed pair whose inputs applyScale
        // rewrites.
        Matrix matrix1 = RotatedFitMatrices.rotateMatrix(
                this.fitTransform.getSources(),
                this.verticalTransform.getSources(),
                this.viewBounds,
                imageRotateDegrees
        );
        Matrix mirrorMatrix1 = RotatedFitMatrices.rotateMatrixReverse(
                this.rotationTransform.getSources(),
                this.rotate90Transform.getSources(),
                this.viewBounds,
                imageRotateDegrees
        );
        Matrix mirrorMatrix2 = RotatedFitMatrices.rotateMatrixCompose(
                this.horizontalTransform.getSources(),
                this.rotate270Transform.getSources(),
                this.viewBounds,
                imageRotateDegrees
        );
        float scale1 = MatrixHelper.getScale(matrix1);
        float scale2 = MatrixHelper.getScale(mirrorMatrix1);
        float scale3 = MatrixHelper.getScale(mirrorMatrix2);
        List<Pair<Float, Matrix>> matrixList = new ArrayList<>();
        matrixList.add(Pair.create(scale1, matrix1));
        matrixList.add(Pair.create(scale2, mirrorMatrix1));
        // The composed candidate joins only when it zooms in further than the fit one, so the list
        // holds two or three entries.
        if (scale3 > scale1) {
            matrixList.add(Pair.create(scale3, mirrorMatrix2));
        }
        // Candidates in ascending order of scale
        Collections.sort(matrixList, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> pair1, Pair<Float, Matrix> pair2) {
                // Collections.sort is stable, so entries with equal scales keep their insertion
                // order and the fit candidate stays ahead on a tie.
                if (pair1.first > pair2.first) {
                    return 1;
                }
                if (pair1.first < pair2.first) {
                    return -1;
                }
                return 0;
            }
        });
        float currentScale = MatrixHelper.getScale(matrix);
        for (int i = 0; i < matrixList.size(); i++) {
            Pair<Float, Matrix> pair = matrixList.get(i);
            // Returns the smallest candidate strictly larger than the current scale, as judged by
            // FloatCompare.strictlyGreaterPrecise. With candidates 1.0, 2.0 and 3.0, a current
            // scale of 1.5 returns the 2.0 matrix.
            if (FloatCompare.strictlyGreaterPrecise(pair.first, currentScale)) {
                return pair.second;
            }
        }
        // When nothing is larger, it wraps round to the smallest candidate, so a current scale of
        // 3.5 in that example returns the 1.0 matrix. The list is never empty, because two entries
        // are always added.
        return matrixList.get(0).second;
    }

    @Override
    public Matrix getNormalMatrix(ImageRotateDegrees imageRotateDegrees) {
        return RotatedFitMatrices.rotateMatrix(this.fitTransform.getSources(),
                this.verticalTransform.getSources(),
                this.viewBounds,
                imageRotateDegrees);
    }

    @Override
    public Matrix getBestMatrix(ImageRotateDegrees imageRotateDegrees) {
        Matrix matrix1 = RotatedFitMatrices.rotateMatrixReverse(this.rotationTransform.getSources(),
                this.rotate90Transform.getSources(),
                this.viewBounds,
                imageRotateDegrees);
        Matrix matrix2 = RotatedFitMatrices.rotateMatrixCompose(this.horizontalTransform.getSources(),
                this.rotate270Transform.getSources(),
                this.viewBounds,
                imageRotateDegrees);
        float scale1 = MatrixHelper.getScale(matrix1);
        float scale2 = MatrixHelper.getScale(matrix2);
        // Returns the larger-scaled of the two non-fit candidates; on equal scales the
        // reverse-rotated matrix1 wins because of >=.
        return scale1 >= scale2 ? matrix1 : matrix2;
    }
}
