/*
 * Base view that draws subclass content through optional clipping, with the clip choice made once
 * per frame in onDraw. Subclasses supply only drawContent; onDraw is final, so every frame goes
 * through the same flag checks. When clipEnabled is set, bounds is applied first, and then either
 * clipPath or clipRect. With all three flags false, which is their initial state, content is drawn
 * without clipping. onSizeChanged keeps viewBounds at the view's current size.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.RectEvaluator2;

abstract class ClipDrawView extends View {

    private final RectF clipRect = new RectF();
    private final Path clipPath = new Path();

    private final RectF bounds = new RectF();
    private boolean clipRectEnabled = false;
    private boolean clipPathEnabled = false;
    private boolean clipEnabled = false; // 是否要进行裁剪

    private final Rect viewBounds = new Rect();

    private final RectEvaluator2 drawBounds = new RectEvaluator2(new Rect(0, 0, 0, 0));
    private final RectEvaluator2 destBounds = new RectEvaluator2(new Rect(0, 0, 0, 0));

    public ClipDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final protected void onDraw(Canvas canvas) {
        // The bounds clip is applied first and the path or rect clip nests inside it, so the
        // visible area is their intersection. When both clipPathEnabled and clipRectEnabled are
        // true, the path wins and clipRect is ignored.
        if (clipEnabled) {
            // Each save is matched by a restore in the same branch, so no clip is left on the
            // canvas after this view draws.
            canvas.save();
            canvas.clipRect(bounds);
            if (clipPathEnabled) {
                canvas.save();
                canvas.clipPath(clipPath);
                drawContent(canvas);
                canvas.restore();
            } else if (clipRectEnabled) {
                canvas.save();
                canvas.clipRect(clipRect);
                drawContent(canvas);
                canvas.restore();
            } else {
                drawContent(canvas);
            }
            canvas.restore();
        } else if (clipPathEnabled) {
            canvas.save();
            canvas.clipPath(clipPath);
            drawContent(canvas);
            canvas.restore();
        } else if (clipRectEnabled) {
            canvas.save();
            canvas.clipRect(clipRect);
            drawContent(canvas);
            canvas.restore();
        } else {
            drawContent(canvas);
        }
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth and getHeight already equal w and h here, so viewBounds always spans the view's
        // own coordinates from (0,0).
        viewBounds.set(0, 0, getWidth(), getHeight());
    }
}
