/*
 * Produces transform matrices that place an image inside a view: a fixed matrix per rotation for
 * getMatrix, and rotated candidates for zoom stepping. init copies the view bounds and builds
 * twelve providers. Three of them come from the private factories, which rotate about the origin
 * and then shift the result back to start at (0,0). getMatrixSource and getNormalMatrix share the
 * pair flipTransform and rotate90Source. adjustMatrix and getBestMatrix compare the scales of
 * candidates that include rotate180Transform and rotate270Matrices, which applyScale rewrites.
 * init must run before any other method, since every field starts null.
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
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.matrix.TopLeftScaleMatrix;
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

public class RotatedTileMatrixProvider implements TileMatrixProvider {
    protected MatrixProvider horizontalTransform;
    protected MatrixProvider rotate270Matrices;
    protected MatrixProvider rotate270Source;
    protected MatrixProvider rotate180Matrices;
    protected MatrixProvider flipTransform;
    protected MatrixProvider verticalTransform;
    protected MatrixProvider rotate180Transform;
    protected MatrixProvider rotate180Source;
    protected MatrixProvider rotate270Matrices2;
    protected MatrixProvider rotate90Matrices;
    protected RectF viewBounds;
    protected MatrixProvider rotate90Source;
    protected MatrixProvider normalTransform;

    // Rotates the view rect by 90 degrees, moves it back to the origin, then fits the image into the swapped rect
    private static MatrixProvider createRotate90Matrix(RectF bounds, RectF viewBounds) {
        // Width and height are swapped, giving the shape a quarter turn leaves behind. For a
        // 1080x1920 view at the origin this is 0,0,1920,1080.
        RectF sourceRect = new RectF(0.0f, 0.0f, viewBounds.height(), viewBounds.width());
        final Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        RectF targetRect = new RectF(viewBounds);
        // A 90-degree turn sends (x, y) to (-y, x), so that view maps to left -1920, top 0, right
        // 0, bottom 1080.
        matrix.mapRect(targetRect);
        // Shifting by (1920, 0) puts the turned rect at 0,0,1920,1080, matching sourceRect, so the
        // crop matrix appended next works in the same space.
        matrix.postTranslate(-targetRect.left, -targetRect.top);
        matrix.postConcat(new CenterCropMatrix(bounds, sourceRect).getSources());
        // Returns the captured matrix itself on every getSources call, so any change a caller
        // makes to it persists for later calls and for getMatrix.
        return new MatrixProvider() {
            @Override
            public Matrix getSources() {
                return matrix;
            }
        };
    }

    private static MatrixProvider createRotate180Matrix(RectF bounds, RectF viewBounds) {
        // Unlike the quarter turns, the rotation here comes after this provider's own matrix, and
        // the rect measured for the shift is the view rect mapped through both.
        MatrixProvider matrix = new TopLeftScaleMatrix(bounds, viewBounds);
        matrix.getSources().postRotate(180.0f);
        RectF rect = new RectF(viewBounds);
        // Passing the same rect as source and destination maps it in place.
        matrix.getSources().mapRect(rect, rect);
        // If the starting matrix were the identity, a 0,0,W,H view would map to -W,-H,0,0, and
        // this shift by (W, H) would bring it back to the origin.
        matrix.getSources().postTranslate(-rect.left, -rect.top);
        return matrix;
    }

    private static MatrixProvider createRotate270Matrix(RectF bounds, RectF viewBounds) {
        RectF sourceRect = new RectF(0.0f, 0.0f, viewBounds.height(), viewBounds.width());
        final Matrix matrix = new Matrix();
        matrix.postRotate(270.0f);
        RectF targetRect = new RectF(viewBounds);
        // A 270-degree turn sends (x, y) to (y, -x): a 1080x1920 view at the origin maps to
        // 0,-1080,1920,0, and the shift below by (0, 1080) lands it on 0,0,1920,1080.
        matrix.mapRect(targetRect);
        matrix.postTranslate(-targetRect.left, -targetRect.top);
        matrix.postConcat(new CenterCropMatrix(bounds, sourceRect).getSources());
        // Like the 90-degree factory, this hands out the same captured matrix on each call.
        return new MatrixProvider() {
            @Override
            public Matrix getSources() {
                return matrix;
            }
        };
    }

    @Override
    public void init(RectF bounds, RectF viewBounds) {
        // flipTransform and rotate90Source form the fit pair behind getMatrixSource,
        // getNormalMatrix and the first adjustMatrix candidate.
        this.flipTransform = new CenterFitMatrix(bounds, viewBounds);
        this.normalTransform = new TopLeftScaleMatrix(bounds, viewBounds);
        this.horizontalTransform = new CenterCropMatrix(bounds, viewBounds);
        // rotate180Transform and verticalTransform start out identical. applyScale keeps
        // verticalTransform as the unscaled base and overwrites rotate180Transform.
        this.rotate180Transform = new CenterTranslateMatrix(bounds, viewBounds);
        this.verticalTransform = new CenterTranslateMatrix(bounds, viewBounds);
        this.viewBounds = new RectF(viewBounds);
        this.rotate90Matrices = createRotate90Matrix(bounds, viewBounds);
        this.rotate180Matrices = createRotate180Matrix(bounds, viewBounds);
        this.rotate270Matrices2 = createRotate270Matrix(bounds, viewBounds);
        this.rotate90Source = RotatedFitMatrices.rotatedCenterFit(bounds, viewBounds);
        this.rotate270Source = RotatedFitMatrices.rotatedCenterCrop(bounds, viewBounds);
        // Same pairing: applyScale overwrites rotate270Matrices from rotate180Source, which is
        // only ever read.
        this.rotate270Matrices = RotatedFitMatrices.rotatedTranslate(bounds, viewBounds);
        this.rotate180Source = RotatedFitMatrices.rotatedTranslate(bounds, viewBounds);
    }

    @Override
    public void applyScale(Matrix sourceMatrix) {
        // The factor is the inverse of the given matrix's scale, e.g. 0.5 for a matrix at scale 2.
        // Pre-scaling about the view centre makes the shrink act on input points before the base
        // mapping.
        float scale = 1.0f / MatrixHelper.getScale(sourceMatrix);
        // Working on copies keeps the bases unscaled, so repeated calls replace the derived
        // matrices rather than compounding them.
        Matrix scaledRotate180Matrices = new Matrix(this.verticalTransform.getSources());
        scaledRotate180Matrices.preScale(scale, scale, this.viewBounds.centerX(), this.viewBounds.centerY());
        this.rotate180Transform.getSources().set(scaledRotate180Matrices);
        Matrix scaledRotate180Matrices2 = new Matrix(this.rotate180Source.getSources());
        scaledRotate180Matrices2.preScale(scale, scale, this.viewBounds.centerX(), this.viewBounds.centerY());
        this.rotate270Matrices.getSources().set(scaledRotate180Matrices2);
    }

    @Override
    public Matrix getMatrix(ImageRotateDegrees rotateDegrees) {
        // Switching on a null value throws NullPointerException; an enum constant not listed
        // reaches the default and throws IllegalArgumentException.
        switch (rotateDegrees) {
            case ROTATE_NORMAL:
                return this.normalTransform.getSources();
            case ROTATE_90:
                return this.rotate90Matrices.getSources();
            case ROTATE_180:
                return this.rotate180Matrices.getSources();
            case ROTATE_270:
                return this.rotate270Matrices2.getSources();
            default:
                throw new IllegalArgumentException("unknown imageRotateDegrees");
        }
    }

    @Override
    public Matrix[] getAllMatrices(ImageRotateDegrees imageRotateDegrees) {
        // Always a new empty array, whatever the rotation.
        return new Matrix[0];
    }

    @Override
    public MatrixStateBase getMatrixSource(ImageRotateDegrees rotateDegrees) {
        // Wraps the rotated fit pair in a new ScalePullDownStyle on each call.
        return new ScalePullDownStyle(
                RotatedFitMatrices.rotateMatrix(this.flipTransform.getSources(), this.rotate90Source.getSources(), this.viewBounds, rotateDegrees)
        );
    }

    @Override
    public MatrixStateBase[] getSources() {
        // Creates a new FadeDismissStyle each call; it ignores the rotation and reads no fields.
        return new MatrixStateBase[]{new FadeDismissStyle()};
    }

    @Override
    public Matrix adjustMatrix(Matrix sourceMatrix, ImageRotateDegrees rotateDegrees) {
        // There are three candidates: the rotated fit pair, the reverse-rotated crop pair, and the
        // composed pair whose matrices applyScale writes.
        Matrix matrix = RotatedFitMatrices.rotateMatrix(this.flipTransform.getSources(), this.rotate90Source.getSources(), this.viewBounds, rotateDegrees);
        Matrix horizontalTransformMatrix = RotatedFitMatrices.rotateMatrixReverse(this.horizontalTransform.getSources(), this.rotate270Source.getSources(), this.viewBounds, rotateDegrees);
        Matrix rotate180Transform = RotatedFitMatrices.rotateMatrixCompose(this.rotate180Transform.getSources(), this.rotate270Matrices.getSources(), this.viewBounds, rotateDegrees);
        float scale = MatrixHelper.getScale(matrix);
        float horizontalTransformMatrixScale = MatrixHelper.getScale(horizontalTransformMatrix);
        float rotate180TransformScale = MatrixHelper.getScale(rotate180Transform);
        List<Pair<Float, Matrix>> matrixList = new ArrayList<>();
        matrixList.add(Pair.create(scale, matrix));
        matrixList.add(Pair.create(horizontalTransformMatrixScale, horizontalTransformMatrix));
        // The composed candidate is kept only if it zooms in beyond the fit one, so two or three
        // entries remain.
        if (rotate180TransformScale > scale) {
            matrixList.add(Pair.create(rotate180TransformScale, rotate180Transform));
        }
        // Candidates in ascending order of scale
        Collections.sort(matrixList, new Comparator<Pair<Float, Matrix>>() {
            @Override
            public int compare(Pair<Float, Matrix> p1, Pair<Float, Matrix> p2) {
                // Ties compare as 0, and Collections.sort is stable, so equal scales keep the
                // order they were added in.
                if (p1.first > p2.first) {
                    return 1;
                }
                if (p1.first < p2.first) {
                    return -1;
                }
                return 0;
            }
        });
        float sourceScale = MatrixHelper.getScale(sourceMatrix);
        for (int i = 0; i < matrixList.size(); i++) {
            Pair<Float, Matrix> pair = matrixList.get(i);
            // Returns the first candidate strictly larger than the current scale, as judged by
            // FloatCompare.strictlyGreaterPrecise. With 1.0, 2.0 and 3.0 and a source at 2.5, the
            // 3.0 matrix is returned.
            if (FloatCompare.strictlyGreaterPrecise(pair.first, sourceScale)) {
                return pair.second;
            }
        }
        // With no larger candidate it wraps to the smallest, so a source at 3.5 in that example
        // gets the 1.0 matrix. Two entries are always present, so the list is never empty.
        return matrixList.get(0).second;
    }

    @Override
    public Matrix getNormalMatrix(ImageRotateDegrees rotateDegrees) {
        // Uses the same inputs as getMatrixSource and the first adjustMatrix candidate, unwrapped.
        // It is not the per-rotation matrix that getMatrix returns.
        return RotatedFitMatrices.rotateMatrix(this.flipTransform.getSources(), this.rotate90Source.getSources(), this.viewBounds, rotateDegrees);
    }

    @Override
    public Matrix getBestMatrix(ImageRotateDegrees rotateDegrees) {
        Matrix horizontalTransformMatrix = RotatedFitMatrices.rotateMatrixReverse(this.horizontalTransform.getSources(), this.rotate270Source.getSources(), this.viewBounds, rotateDegrees);
        Matrix rotate180TransformMatrix = RotatedFitMatrices.rotateMatrixCompose(this.rotate180Transform.getSources(), this.rotate270Matrices.getSources(), this.viewBounds, rotateDegrees);
        float horizontalScale = MatrixHelper.getScale(horizontalTransformMatrix);
        float rotate180Scale = MatrixHelper.getScale(rotate180TransformMatrix);
        // On equal scales the reverse-rotated horizontal candidate wins.
        if (horizontalScale >= rotate180Scale) {
            return horizontalTransformMatrix;
        }
        return rotate180TransformMatrix;
    }
}
