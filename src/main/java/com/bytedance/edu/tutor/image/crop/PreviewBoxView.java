/*
 * Draws a crop frame over a preview: everything outside a box is covered by a colored mask, and
 * the box can be shrunk by dragging one of its four edges inward. The box is sized from the view
 * width, the handle margin and the aspect ratio whenever the view is resized or reset. During a
 * drag the live box in cropRect changes on each move, while the left/top/right/bottom fields keep
 * the box as it stood at touch-down. On release the live box is committed and the listener
 * receives a zoom factor and the corner that stayed fixed.
 */
package com.bytedance.edu.tutor.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.common.utility.ScreenUtils;
import com.edu.tutor.guix.style.ColorResolver;

public class PreviewBoxView extends View {
    /**
     * Notified on each touch release that ends an edge drag; may be null.
     */
    public OnCropChangeListener listener;
    private Bitmap maskBitmap;
    /**
     * Corner of the box that stayed fixed in the last committed drag, passed to the listener; null
     * until the first such release.
     */
    private Float anchorX;
    private Float anchorY;
    /**
     * Box height as a fraction of box width; read only when the box is rebuilt.
     */
    private float aspectRatio;
    /**
     * Top of the box in view pixels; a negative value, the default -1, centers the box vertically
     * instead.
     */
    private int topOffset;
    /**
     * Committed box edges (with left, right and top): set by initCropRect, resetCropRect and drag
     * release, and used as the baseline for edge hit tests and drag deltas while cropRect moves.
     */
    private Float bottom;
    /**
     * Live box, updated on every move event and cleared out of the mask when drawn; null until the
     * first size change.
     */
    private RectF cropRect;
    /**
     * Edge moved by the current drag: 0 left, 1 right, 2 top, 3 bottom; selects the fixed anchor
     * on release.
     */
    private int dragEdge;
    /**
     * True while a touch that began near an edge is in progress; also the value onTouchEvent
     * returns.
     */
    private Boolean dragging;
    /**
     * Touch band around each edge and the horizontal inset of the box; 16dp unless setHandleSize
     * changes it.
     */
    private int handleSize;
    private Float left;
    private Context context;
    private Paint paint;
    private Float right;
    /**
     * Full box width divided by committed width after the last drag; at least 1 because drags only
     * shrink the box.
     */
    private double scale;
    /**
     * 1 makes the hole an oval; any other value gives a rounded rectangle with corner strokes.
     */
    private int shape;
    private Float top;
    /**
     * Position of the last down event; move events use it to decide which edge is dragged and how
     * far.
     */
    private Float touchDownX;
    private Float touchDownY;
    private int overlayColor;

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public PreviewBoxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.aspectRatio = 0.5625f;
        this.topOffset = -1;
        this.touchDownX = Float.valueOf(0.0f);
        this.touchDownY = Float.valueOf(0.0f);
        this.overlayColor = ColorResolver.INSTANCE.resolveColor(2131099860);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.handleSize = (int) ScreenUtils.dpToPx(context, 16f);
        this.dragging = false;
        setBackgroundColor(ColorResolver.INSTANCE.resolveColor(2131099860));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initCropRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Down: a drag starts only when the touch lands within handleSize of one edge of the
        // committed box, along that edge's length.
        if (motionEvent.getAction() == 0) {
            this.touchDownX = Float.valueOf(motionEvent.getX());
            this.touchDownY = Float.valueOf(motionEvent.getY());
            if ((this.touchDownX.floatValue() >= this.left.floatValue() - ((float) this.handleSize) && this.touchDownX.floatValue() <= this.left.floatValue() + ((float) this.handleSize) && this.touchDownY.floatValue() <= this.bottom.floatValue() && this.touchDownY.floatValue() >= this.top.floatValue()) || ((this.touchDownX.floatValue() >= this.right.floatValue() - ((float) this.handleSize) && this.touchDownX.floatValue() <= this.right.floatValue() + ((float) this.handleSize) && this.touchDownY.floatValue() <= this.bottom.floatValue() && this.touchDownY.floatValue() >= this.top.floatValue()) || ((this.touchDownY.floatValue() >= this.top.floatValue() - ((float) this.handleSize) && this.touchDownY.floatValue() <= this.top.floatValue() + ((float) this.handleSize) && this.touchDownX.floatValue() <= this.right.floatValue() && this.touchDownX.floatValue() >= this.left.floatValue()) || (this.touchDownY.floatValue() >= this.bottom.floatValue() - ((float) this.handleSize) && this.touchDownY.floatValue() <= this.bottom.floatValue() + ((float) this.handleSize) && this.touchDownX.floatValue() <= this.right.floatValue() && this.touchDownX.floatValue() >= this.left.floatValue())))) {
                this.dragging = true;
            } else {
                this.dragging = false;
            }
        }
        // Move: edges are tested in the order left, right, top, bottom, so a touch near a corner
        // drags a side edge. Only inward motion counts, and the delta is always measured from
        // touch-down against the committed box.
        if (motionEvent.getAction() == 2) {
            if (this.touchDownX.floatValue() >= this.left.floatValue() - ((float) this.handleSize) && this.touchDownX.floatValue() <= this.left.floatValue() + ((float) this.handleSize) && this.touchDownY.floatValue() <= this.bottom.floatValue() && this.touchDownY.floatValue() >= this.top.floatValue()) {
                if (motionEvent.getX() > this.touchDownX.floatValue()) {
                    this.dragEdge = 0;
                    // Left edge moving right: left moves in and bottom moves up by the same
                    // clamped amount, keeping the top-right corner fixed.
                    Float valueOf = Float.valueOf(clampDelta(motionEvent.getX() - this.touchDownX.floatValue()));
                    this.cropRect.left = this.left.floatValue() + valueOf.floatValue();
                    this.cropRect.bottom = this.bottom.floatValue() - valueOf.floatValue();
                    this.dragging = true;
                }
            } else if (this.touchDownX.floatValue() >= this.right.floatValue() - ((float) this.handleSize) && this.touchDownX.floatValue() <= this.right.floatValue() + ((float) this.handleSize) && this.touchDownY.floatValue() <= this.bottom.floatValue() && this.touchDownY.floatValue() >= this.top.floatValue()) {
                if (motionEvent.getX() < this.touchDownX.floatValue()) {
                    this.dragEdge = 1;
                    // Right edge moving left: right moves in and bottom moves up, keeping the
                    // top-left corner fixed.
                    Float valueOf2 = Float.valueOf(clampDelta(this.touchDownX.floatValue() - motionEvent.getX()));
                    this.cropRect.right = this.right.floatValue() - valueOf2.floatValue();
                    this.cropRect.bottom = this.bottom.floatValue() - valueOf2.floatValue();
                    this.dragging = true;
                }
            } else if (this.touchDownY.floatValue() >= this.top.floatValue() - ((float) this.handleSize) && this.touchDownY.floatValue() <= this.top.floatValue() + ((float) this.handleSize) && this.touchDownX.floatValue() <= this.right.floatValue() && this.touchDownX.floatValue() >= this.left.floatValue()) {
                if (motionEvent.getY() > this.touchDownY.floatValue()) {
                    this.dragEdge = 2;
                    // Top edge moving down: left moves in and top moves down, keeping the
                    // bottom-right corner fixed.
                    Float valueOf3 = Float.valueOf(clampDelta(motionEvent.getY() - this.touchDownY.floatValue()));
                    this.cropRect.left = this.left.floatValue() + valueOf3.floatValue();
                    this.cropRect.top = this.top.floatValue() + valueOf3.floatValue();
                    this.dragging = true;
                }
            } else if (this.touchDownY.floatValue() >= this.bottom.floatValue() - ((float) this.handleSize) && this.touchDownY.floatValue() <= this.bottom.floatValue() + ((float) this.handleSize) && this.touchDownX.floatValue() <= this.right.floatValue() && this.touchDownX.floatValue() >= this.left.floatValue() && motionEvent.getY() < this.touchDownY.floatValue()) {
                this.dragEdge = 3;
                // Bottom edge moving up: left moves in and bottom moves up, keeping the top-right
                // corner fixed.
                Float valueOf4 = Float.valueOf(clampDelta(this.touchDownY.floatValue() - motionEvent.getY()));
                this.cropRect.left = this.left.floatValue() + valueOf4.floatValue();
                this.cropRect.bottom = this.bottom.floatValue() - valueOf4.floatValue();
                this.dragging = true;
            }
            invalidate();
        }
        // Up or cancel after a drag: commit the live box so the next drag starts from it, then
        // report the fixed corner.
        if (this.dragging.booleanValue() && (motionEvent.getAction() == 1 || motionEvent.getAction() == 3)) {
            this.top = Float.valueOf(this.cropRect.top);
            this.bottom = Float.valueOf(this.cropRect.bottom);
            this.right = Float.valueOf(this.cropRect.right);
            this.left = Float.valueOf(this.cropRect.left);
            int edge = this.dragEdge;
            if (edge == 0) {
                this.anchorX = this.right;
                this.anchorY = this.top;
            } else if (edge == 1) {
                this.anchorX = this.left;
                this.anchorY = this.top;
            } else if (edge == 2) {
                this.anchorX = this.right;
                this.anchorY = this.bottom;
            } else if (edge == 3) {
                this.anchorX = this.right;
                this.anchorY = this.top;
            }
            // Example: a view 1080 wide with handleSize 48 has a full width of 984; after a 100px
            // drag the committed width is 884, so scale is about 1.113. An exponent of 1 leaves
            // the ratio unchanged.
            this.scale = Math.pow((getWidth() - (this.handleSize * 2)) / (this.right.floatValue() - this.left.floatValue()), 1.0d);
            OnCropChangeListener onCropChangeListener = this.listener;
            if (onCropChangeListener != null) {
                onCropChangeListener.onCropChanged(this.scale, this.anchorX.floatValue(), this.anchorY.floatValue());
            }
        }
        // Returning false for a down event away from the edges means this view receives no further
        // events from that gesture.
        return this.dragging.booleanValue();
    }

    // Limits an inward drag so the box keeps room for the corner strokes on each side.
    private float clampDelta(float delta) {
        // The cap is the smaller committed side minus twice handleSize, and negative deltas become
        // 0. For a 984x553 box with handleSize 48 the cap is 457, so a 600px drag is cut to 457.
        float max = Math.min(this.right.floatValue() - this.left.floatValue(), this.bottom.floatValue() - this.top.floatValue()) - (this.handleSize * 2);
        return Math.max(0f, Math.min(delta, max));
    }

    /**
     * Rebuilds the box in place with the same sizing as initCropRect and then redraws. It writes
     * into the existing cropRect, so it needs a prior size change.
     */
    public void resetCropRect() {
        int boxWidth = getWidth() - (this.handleSize * 2);
        // Height is truncated, so 984 * 0.5625 = 553.5 becomes 553.
        int height = (int) (((float) boxWidth) * this.aspectRatio);
        // With a negative topOffset the box is centered: a view 1800 high with a 553px box gives
        // (1800-553)/2 = 623. A box taller than the view is pinned to 0.
        float max = (float) (this.topOffset < 0 ? Math.max(0, (getHeight() - height) / 2) : this.topOffset);
        this.cropRect.top = max;
        RectF rectF = this.cropRect;
        int handleSize = this.handleSize;
        rectF.left = (float) handleSize;
        this.cropRect.right = (float) (handleSize + boxWidth);
        this.cropRect.bottom = ((float) height) + max;
        this.left = Float.valueOf((float) this.handleSize);
        this.right = Float.valueOf((float) (this.handleSize + boxWidth));
        this.top = Float.valueOf(max);
        float bottom = ((float) height) + max;
        this.bottom = Float.valueOf(bottom);
        invalidate();
    }

    /**
     * Creates a new box that spans the width less handleSize on each side. Because it runs on
     * every size change, any dragged box is discarded at that point.
     */
    private void initCropRect() {
        int boxWidth = getWidth() - (this.handleSize * 2);
        int height = (int) (((float) boxWidth) * this.aspectRatio);
        int topOffset2 = this.topOffset < 0 ? Math.max(0, (getHeight() - height) / 2) : this.topOffset;
        int handleSize = this.handleSize;
        float top = (float) topOffset2;
        this.cropRect = new RectF((float) handleSize, top, (float) (handleSize + boxWidth), ((float) height) + top);
        this.left = Float.valueOf((float) this.handleSize);
        this.right = Float.valueOf((float) (this.handleSize + boxWidth));
        this.top = Float.valueOf(top);
        this.bottom = Float.valueOf(((float) height) + top);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size change creates the box.
        if (this.cropRect != null) {
            drawOverlay(canvas, this.overlayColor);
        }
    }

    /**
     * Builds a full-view bitmap filled with the color and clears the box area to transparent, so
     * the content below shows through only there.
     */
    private Bitmap createMaskBitmap(int width, int height, RectF rectF, int color, boolean oval) {
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawColor(color);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Oval holes get no outline; rectangles get 16dp rounded corners plus strokes.
        if (oval) {
            canvas.drawOval(rectF, paint2);
        } else {
            Float valueOf = Float.valueOf(ScreenUtils.dpToPx(this.context, 16f));
            canvas.drawRoundRect(rectF, valueOf.floatValue(), valueOf.floatValue(), paint2);
            Paint paint3 = new Paint();
            paint3.setAntiAlias(true);
            paint3.setStyle(Paint.Style.STROKE);
            paint3.setColor(Color.parseColor("#80FFFFFF"));
            paint3.setStrokeWidth(ScreenUtils.dpToPx(this.context, 1.0f));
            Path path = new Path();
            // Thin 1dp side lines run between the corner regions, each inset by handleSize from
            // both ends.
            path.moveTo(rectF.left + ((float) this.handleSize), rectF.top);
            path.lineTo(rectF.right - ((float) this.handleSize), rectF.top);
            path.moveTo(rectF.right, rectF.top + ((float) this.handleSize));
            path.lineTo(rectF.right, rectF.bottom - ((float) this.handleSize));
            path.moveTo(rectF.right - ((float) this.handleSize), rectF.bottom);
            path.lineTo(rectF.left + ((float) this.handleSize), rectF.bottom);
            path.moveTo(rectF.left, rectF.bottom - ((float) this.handleSize));
            path.lineTo(rectF.left, rectF.top + ((float) this.handleSize));
            canvas.drawPath(path, paint3);
            Paint paint4 = new Paint();
            paint4.setAntiAlias(true);
            paint4.setStyle(Paint.Style.STROKE);
            paint4.setColor(ColorResolver.INSTANCE.resolveColor(2131099665));
            paint4.setStrokeWidth(ScreenUtils.dpToPx(this.context, 5.0f));
            paint4.setStrokeCap(Paint.Cap.ROUND);
            Path path2 = new Path();
            // Thick 5dp round-capped corner hooks, each a quadratic curve running from handleSize
            // along one side through the box corner to handleSize along the other side.
            path2.moveTo(rectF.left, rectF.top + ((float) this.handleSize));
            path2.quadTo(rectF.left, rectF.top, rectF.left + ((float) this.handleSize), rectF.top);
            path2.moveTo(rectF.right - ((float) this.handleSize), rectF.top);
            path2.quadTo(rectF.right, rectF.top, rectF.right, rectF.top + ((float) this.handleSize));
            path2.moveTo(rectF.right, rectF.bottom - ((float) this.handleSize));
            path2.quadTo(rectF.right, rectF.bottom, rectF.right - ((float) this.handleSize), rectF.bottom);
            path2.moveTo(rectF.left + ((float) this.handleSize), rectF.bottom);
            path2.quadTo(rectF.left, rectF.bottom, rectF.left, rectF.bottom - ((float) this.handleSize));
            canvas.drawPath(path2, paint4);
        }
        return createBitmap;
    }

    private void drawOverlay(Canvas canvas, int color) {
        // A new mask bitmap is built on every draw, so changes to cropRect, color or shape appear
        // on the next invalidate.
        this.maskBitmap = createMaskBitmap(getWidth(), getHeight(), this.cropRect, color, this.shape == 1);
        canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, this.paint);
    }

    /**
     * Restores the default mask color, the same resource that init uses for the background.
     */
    public void resetOverlayColor() {
        this.overlayColor = ColorResolver.INSTANCE.resolveColor(2131099860);
        invalidate();
    }

    /**
     * Switches the mask to a second resolved color and redraws.
     */
    public void setOverlayColorHighlight() {
        this.overlayColor = ColorResolver.INSTANCE.resolveColor(2131099664);
        invalidate();
    }

    /**
     * Live box truncated to whole pixels; an empty Rect before the first size change.
     */
    public Rect getVisibleRect() {
        Rect rect = new Rect();
        if (this.cropRect != null) {
            rect.set((int) this.cropRect.left, (int) this.cropRect.top, (int) this.cropRect.right, (int) this.cropRect.bottom);
        }
        return rect;
    }

    public PreviewBoxView setShape(int shape) {
        this.shape = shape;
        return this;
    }

    /**
     * Takes effect only at the next initCropRect or resetCropRect.
     */
    public PreviewBoxView setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    /**
     * Hit bands and the clamp use the new value at once, but the box is resized only at the next
     * rebuild.
     */
    public PreviewBoxView setHandleSize(int handleSize) {
        this.handleSize = handleSize;
        return this;
    }

    /**
     * scale is the full width divided by the committed width; anchorX and anchorY give the fixed
     * corner in view pixels.
     */
    public interface OnCropChangeListener {
        void onCropChanged(double scale, float anchorX, float anchorY);
    }
}
