package com.ixlaren.photo.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several crop windows over one picture. This view keeps the windows (one CropWindow each, in
 * the order of the initial rects), the rects they start from, the picture's corner points and the
 * options the windows are built with; subclasses place, draw and move them.
 */
public class MultiCropOverlayView extends View {
    protected final List<CropWindow> mCropWindowHandlers = new ArrayList<>();
    /** Window to its index among the initial rects, filled by initCropWindows. */
    protected final Map<CropWindow, Integer> cropWindowHandlerMap = new HashMap<>();
    protected final List<Rect> mInitialCropWindowRects = new ArrayList<>();
    /** The picture's corners in view coordinates: left, top, right, top, right, bottom, left, bottom. */
    protected float[] mBoundsPoints = new float[8];
    protected float minitialHorizonCropWindowPaddingRatio = 0.1f;
    protected float minitialVerticalCropWindowPaddingRatio = 0.1f;
    protected CropOptions options = new CropOptions();
    protected float mViewWidth;
    protected float mViewHeight;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropWindow currentMoveCropHandler;
    private boolean movableMode = true;
    private boolean initializedCropWindow;

    public MultiCropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(options.getBorderThickness());
        borderPaint.setColor(options.getGuidelineColor());
    }

    public CropWindow getCurrentMoveCropHandler() {
        return currentMoveCropHandler;
    }

    public void setCurrentMoveCropHandler(CropWindow cropWindowHandler) {
        currentMoveCropHandler = cropWindowHandler;
    }

    /** Makes the window at index the current one (none when out of range), telling no listener. */
    public void setSelectedRectIndexNoCallback(int index) {
        currentMoveCropHandler = index >= 0 && index < mCropWindowHandlers.size() ? mCropWindowHandlers.get(index) : null;
        invalidate();
    }

    public boolean getMovableMode() {
        return movableMode;
    }

    public void setMovableMode(boolean movableMode) {
        this.movableMode = movableMode;
    }

    public List<CropWindow> getCropWindowHandlers() {
        return mCropWindowHandlers;
    }

    public void setInitialAttributeValues(CropOptions options) {
        this.options = options;
        borderPaint.setStrokeWidth(options.getBorderThickness());
        borderPaint.setColor(options.getGuidelineColor());
        for (CropWindow window : mCropWindowHandlers) {
            window.updateBounds(options);
        }
        invalidate();
    }

    /** Where the picture lies in this view; windows without an initial rect are placed inside it. */
    public void setBoundsPoints(float[] points) {
        System.arraycopy(points, 0, mBoundsPoints, 0, Math.min(points.length, mBoundsPoints.length));
    }

    /** One window per rect (in the picture's coordinates); an empty rect takes the default place. */
    public void setInitCropRect(List<Rect> rects) {
        mInitialCropWindowRects.clear();
        mInitialCropWindowRects.addAll(rects);
        while (mCropWindowHandlers.size() > rects.size()) {
            mCropWindowHandlers.remove(mCropWindowHandlers.size() - 1);
        }
        while (mCropWindowHandlers.size() < rects.size()) {
            CropWindow window = new CropWindow();
            window.updateBounds(options);
            window.setTransform(mViewWidth, mViewHeight, 1f, 1f);
            mCropWindowHandlers.add(window);
        }
        cropWindowHandlerMap.clear();
        if (!mCropWindowHandlers.contains(currentMoveCropHandler)) {
            currentMoveCropHandler = null;
        }
        initCropWindows();
        invalidate();
    }

    /** Gives each window its initial rect, or the picture's bounds inset by the padding ratios. */
    protected void initCropWindows() {
        float left = Math.max(CropBitmapUtils.INSTANCE.getRectLeft(mBoundsPoints), 0f);
        float top = Math.max(CropBitmapUtils.INSTANCE.getRectTop(mBoundsPoints), 0f);
        float right = Math.min(CropBitmapUtils.INSTANCE.getRectRight(mBoundsPoints), getWidth());
        float bottom = Math.min(CropBitmapUtils.INSTANCE.getRectBottom(mBoundsPoints), getHeight());
        float horizontalGap = (right - left) * minitialHorizonCropWindowPaddingRatio;
        float verticalGap = (bottom - top) * minitialVerticalCropWindowPaddingRatio;
        for (int index = 0; index < mInitialCropWindowRects.size() && index < mCropWindowHandlers.size(); index++) {
            Rect rect = mInitialCropWindowRects.get(index);
            RectF windowRect = rect.width() > 0 && rect.height() > 0 ? new RectF(rect)
                    : new RectF(left + horizontalGap, top + verticalGap, right - horizontalGap, bottom - verticalGap);
            CropWindow window = mCropWindowHandlers.get(index);
            window.setWindowRect(windowRect);
            window.setDisplayRect(windowRect);
            cropWindowHandlerMap.put(window, index);
        }
        setInitializedCropWindow(true);
    }

    protected void setInitializedCropWindow(boolean initialized) {
        initializedCropWindow = initialized;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        for (CropWindow window : mCropWindowHandlers) {
            window.setTransform(w, h, window.getScaleX(), window.getScaleY());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initializedCropWindow) return;
        for (CropWindow window : mCropWindowHandlers) {
            canvas.drawRect(window.getWindowRect(), borderPaint);
        }
    }
}
