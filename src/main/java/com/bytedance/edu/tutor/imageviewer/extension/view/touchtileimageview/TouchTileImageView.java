/*
 * An image view that lets the user pan, pinch-zoom, double-tap to zoom, fling and drag or pinch
 * the image away to dismiss it, all by rewriting the base class's display matrix. Touch events go
 * to a GestureController whose listener turns scroll, scale, fling, double-tap, pointer-up and
 * touch-end events into calls to scrollByDistance, scaleIfNeeded, flingIfNeeded, zoomToPoint and
 * restoreToBounds. Per-gesture state (multiTouch, dismissing, scaleDismissing, pullDownTarget,
 * pullDownOffset, the pinch focus and dragState) is filled during a gesture and cleared when it
 * ends, just before restoreToBounds snaps the image back inside the view or toward a dismiss
 * state. Flings run on ScrollerRunnable, which reposts itself each animation frame and feeds
 * per-frame deltas to translateImage, while animated matrix changes use ValueAnimator with
 * MatrixEvaluator. Scroll bar ranges and offsets are derived from the current display rect.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.c.GestureController;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.c.ScaleDetector;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.FloatCompare;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixEvaluator;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixHelper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixStateBase;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TouchTileImageView extends TouchTileImageViewBase {
    /**
     * Scaled fling thresholds read from ViewConfiguration in refreshConfiguration; flingIfNeeded
     * zeroes any axis velocity whose magnitude is below minFlingVelocity.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * State the image is dragged or pinched away toward. It is set in scrollByDistance once
     * MotionCapture reports a vertical drag, or in scaleIfNeeded when a pinch starts a
     * scale-dismiss, and it is nulled when the gesture ends. While it is set, getMinScaleValue
     * uses it.
     */
    public MatrixStateBase pullDownTarget;
    /**
     * Created only by zoomToPoint. While it runs, restoreToBounds and a second zoomToPoint return
     * early.
     */
    private ValueAnimator scaleAnimator;
    private boolean bounceFlingEnabled;
    private boolean bounceEdgeEnabled;
    private boolean bounceScaleEnabled;
    private PullDownToDismissStyle pullDownStyle = PullDownToDismissStyle.None;
    /**
     * Sticky for the whole gesture: once any scroll event carries two or more pointers it stays
     * true until resetGestureState.
     */
    public boolean multiTouch;
    /**
     * The restore or dismiss AnimatorSet started by restoreToBounds. It is nulled by its end
     * listener, by zoomToPoint and by cancelAnimations, and while it runs flingIfNeeded and
     * restoreToBounds do nothing.
     */
    public Animator runningAnimator;
    public boolean scaleToDismissEnabled;
    public boolean dismissing;
    public boolean scaleDismissing;
    /**
     * Vertical scroll summed since a dismiss drag began; targets use it to compute dismiss scale
     * and alpha.
     */
    public float pullDownOffset;
    /**
     * Last pinch focus. restoreToBounds scales an over-zoomed image back around this point.
     */
    public float focusX, focusY;
    private float touchSlop;
    public MotionCapture dragState;
    /**
     * Dismiss-fling thresholds in pixels, scaled from dp in refreshConfiguration.
     */
    public int minDismissVelocity;
    public int minDismissDistance;
    public ScrollerRunnable scroller;
    interface DoubleTapCallback {
        void onZoomDone(boolean isZoomIn);
    }

    /**
     * Last value passed to applyAlpha; the alpha animators start from it so they continue from
     * what is shown.
     */
    private float alphaValue = 1.0F;

    /**
     * Scale seen at the end of the previous scaleIfNeeded call; -1 means no call yet, so the first
     * call cannot fire callback.onDestroy.
     */
    private float previousScale = -1.0f;
    public GestureController gestureDetector;

    public TouchTileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MethodCollector.i(1469);
        // All helpers, thresholds and the gesture listener are built here, so they exist before
        // any touch event arrives.
        refreshConfiguration();
        MethodCollector.o(1469);
    }

    private void refreshConfiguration() {
        MethodCollector.i(1513);
        scroller = new ScrollerRunnable(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        dragState = new MotionCapture(touchSlop, this);

        // Example: at density 3.0 a dismiss fling needs more than 1200 px/s of vertical velocity
        // and more than 75 px of vertical travel.
        float density = getContext().getResources().getDisplayMetrics().density;
        minDismissVelocity = (int) (400.0F * density);
        minDismissDistance = (int) (density * 25.0F);

        gestureDetector = new GestureController(getContext(), new GestureController.DefaultGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The gesture is claimed only when the view is idle and a base display rect
                // exists. Any running fling is stopped so the new touch starts from the current
                // matrix, and the parent is asked not to intercept so a pager cannot steal the
                // drag.
                if (isIdle() && resetState()) {
                    scroller.forceFinish(true);
                    onDebugLog("onDown");

                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once any event in the gesture had a second pointer, later single-finger scrolls
                // still count as multi-touch.
                multiTouch = e2.getPointerCount() > 1 || multiTouch;
                // The reported distances are negated so that positive values move the image right
                // or down, as translateImage expects.
                scrollByDistance(e2, -distanceX, -distanceY);
                RectF imageRect = getCurrentDisplayRect();
                int left = (int) imageRect.left;
                int right = (int) imageRect.right;
                // With a single finger, when the image's left edge is already at or inside the
                // view and the finger moves right (or the right edge at or inside and it moves
                // left), the image cannot pan further. The parent is then allowed to intercept,
                // for example to page.
                if (left >= 0 && -distanceX > 0 && !multiTouch) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (right <= getWidth() && -distanceX < 0 && !multiTouch) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public void onPointerUp(int id) {
                super.onPointerUp(id);
                // Gesture state is copied into locals because resetGestureState clears the fields
                // that restoreToBounds needs.
                MatrixStateBase target = pullDownTarget;
                int offset = (int) pullDownOffset;
                float focusX = TouchTileImageView.this.focusX;
                float focusY = TouchTileImageView.this.focusY;
                boolean dismissing = TouchTileImageView.this.dismissing;

                resetGestureState();
                gestureDetector.requestCancel();
                restoreToBounds(target, offset, dismissing, focusX, focusY);
            }

            @Override
            public boolean onScaleBegin(ScaleDetector detector) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleDetector detector) {
                // Pinches are ignored during a drag-dismiss. The focus is saved so restoreToBounds
                // can later scale back around it.
                if (!dismissing) {
                    focusX = detector.getFocusX();
                    focusY = detector.getFocusY();
                    scaleIfNeeded(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The total displacement from the down event to the fling event is passed so the
                // dismiss check can tell whether the move was mostly vertical.
                flingIfNeeded(velocityX, velocityY, e2.getX() - e1.getX(), e2.getY() - e1.getY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleDetector detector) {
                super.onScaleEnd(detector);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // callback.onError is called only when the double-tap zoom went in, meaning the
                // target scale exceeded the current one.
                zoomToPoint(e.getX(), e.getY(), new DoubleTapCallback() {
                    @Override
                    public void onZoomDone(boolean isZoomIn) {
                        if (isZoomIn && callback != null) {
                            callback.onError();
                        }
                    }
                });
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // When a callback is set, its onTouchMove result decides whether the tap counts as
                // handled.
                if (callback != null) {
                    return callback.onTouchMove(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (callback != null) {
                    callback.onReset();
                }
            }

            @Override
            public void onTouchEnd() {
                super.onTouchEnd();
                // Same restore path as onPointerUp, except the detector is not cancelled.
                MatrixStateBase target = pullDownTarget;
                float offset = pullDownOffset;
                float focusX = TouchTileImageView.this.focusX;
                float focusY = TouchTileImageView.this.focusY;
                boolean dismissing = TouchTileImageView.this.dismissing;

                resetGestureState();
                restoreToBounds(target, (int) offset, dismissing, focusX, focusY);
            }

            // Clears every shared per-gesture field and the drag classifier, so the next gesture
            // starts from no dismiss, no multi-touch and no captured target.
            private void resetGestureState() {
                multiTouch = false;
                dismissing = false;
                pullDownOffset = 0;
                scaleDismissing = false;
                focusX = 0;
                focusY = 0;
                pullDownTarget = null;
                dragState.reset();
            }
        });
        // Scroll bars are initialised last, after the scroller and detector exist.
        updateMatrices();
        MethodCollector.o(1513);
    }

    /**
     * Returns the first configured state whose matrix matches the current display matrix, or null
     * when there are no states or none match. MotionCapture uses the result as the candidate
     * dismiss target.
     */
    public MatrixStateBase init() {
        MethodCollector.i(1609);
        MatrixStateBase[] states = configuration.getMatrixStates();
        if (states == null) {
            MethodCollector.o(1609);
            return null;
        }
        Matrix imageMatrix = getCurrentDisplayMatrix();
        for (MatrixStateBase state : states) {
            if (state != null && state.matchesMatrix(imageMatrix)) {
                MethodCollector.o(1609);
                return state;
            }
        }
        MethodCollector.o(1609);
        return null;
    }

    /**
     * Also sets dragState.pullDownEnabled, so with style None isVerticalDrag always reports false
     * and a drag can never start a pull-down dismiss.
     */
    public void setPullDownToDismissStyle(PullDownToDismissStyle style) {
        MethodCollector.i(1697);
        pullDownStyle = style;
        dragState.pullDownEnabled = computeScaleLimits();
        MethodCollector.o(1697);
    }

    private boolean computeScaleLimits() {
        // True for every style except None.
        return pullDownStyle != PullDownToDismissStyle.None;
    }

    public void setScaleToDismissEnabled(boolean enable) {
        scaleToDismissEnabled = enable;
    }

    public boolean resetState() {
        // True once the base class has an origin display rect; onDown refuses the gesture until
        // then.
        return getBaseOriginDisplayRect() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scroll bars are woken on every touch event so they show while the user interacts.
        if (isVerticalScrollBarEnabled() || isHorizontalScrollBarEnabled()) {
            awakenScrollBars();
        }
        // While not idle, touches are refused entirely and the detector never sees them.
        if (!isIdle()) {
            return false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    protected void translateImage(float scrollX, float scrollY) {
        // A move that is near zero on both axes is dropped, so the matrix and the callbacks are
        // left alone.
        if (FloatCompare.nearlyEquals(scrollX, 0) && FloatCompare.nearlyEquals(scrollY, 0)) {
            return;
        }
        // The matrix is copied before postTranslate so the current matrix is not altered before
        // setImageMatrix.
        Matrix imageMatrix = new Matrix(getCurrentDisplayMatrix());
        imageMatrix.postTranslate(scrollX, scrollY);
        setImageMatrix(imageMatrix);
        if (callback != null) {
            callback.onPanned(scrollX, scrollY);

        }
        // After onPanned, a mostly vertical move also calls onFling and a mostly horizontal one
        // calls onLoadingChanged(scrollX < 0); equal magnitudes call neither. Example: (3, -8)
        // calls onPanned then onFling.
        if (Math.abs(scrollY) > 0 && Math.abs(scrollY) > Math.abs(scrollX) && callback != null) {
            callback.onFling(scrollX, scrollY);
        }
        if (Math.abs(scrollX) > 0 && Math.abs(scrollY) < Math.abs(scrollX) && callback != null) {
            callback.onLoadingChanged(scrollX < 0);
        }
    }

    protected void scaleImage(float scale, float focusX, float focusY) {
        // Scales by the relative factor around the focus point, applied on top of the current
        // matrix.
        Matrix imageMatrix = new Matrix(getCurrentDisplayMatrix());
        imageMatrix.postScale(scale, scale, focusX, focusY);
        setImageMatrix(imageMatrix);
        if (callback != null) {
            callback.onScaleAt(scale, focusX, focusY);
        }
    }

    @Override
    protected ValueAnimator getDefaultDisappearFallbackAnimator() {
        // With style Transition and a laid-out image, this builds a fallback that slides the image
        // vertically out of the view; otherwise the base class's animator is used.
        if (pullDownStyle != PullDownToDismissStyle.Transition || getBaseOriginDisplayRect() == null) {
            return super.getDefaultDisappearFallbackAnimator();
        }

        Matrix imageMatrix = getCurrentDisplayMatrix();
        RectF imageRect = getCurrentDisplayRect();
        RectF viewRect = getViewRect();
        // An image shorter than the view leaves downward if its centre is at or below the view's
        // centre, otherwise upward. Example: view 0..1000, image 200..700, centre 450 < 500, so it
        // moves by 0 - 700 = -700 and its bottom lands at the view top. A taller image goes down
        // if its top is at or below 0, up if its bottom is above the view bottom, and down
        // otherwise.
        if (imageRect.height() <= viewRect.height()) {
            if (imageRect.centerY() >= viewRect.centerY()) {
                imageMatrix.postTranslate(0, viewRect.bottom - imageRect.top);
            } else {
                imageMatrix.postTranslate(0, viewRect.top - imageRect.bottom);
            }
        } else if (imageRect.top >= 0) {
            imageMatrix.postTranslate(0, viewRect.bottom - imageRect.top);
        } else if (imageRect.bottom < viewRect.bottom) {
            imageMatrix.postTranslate(0, viewRect.top - imageRect.bottom);
        } else {
            imageMatrix.postTranslate(0, viewRect.bottom - imageRect.top);
        }

        ValueAnimator animate = ValueAnimator.ofObject(
                new MatrixEvaluator(),
                new Matrix(getCurrentDisplayMatrix()),
                imageMatrix);
        animate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                Matrix matrix = (Matrix) animation.getAnimatedValue();
                setImageMatrix(new Matrix(matrix));
            }
        });
        return animate;
    }

    /**
     * Runs when a gesture ends. It does nothing while a zoom, restore animation or fling is
     * active, so it never fights them. Otherwise it finishes or reverts a dismiss, or clamps the
     * scale and position back into range and animates there.
     */
    public void restoreToBounds(MatrixStateBase dismissTarget, int dismissOffset, boolean dismissing, float focusX, float focusY) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }
        if (runningAnimator != null && runningAnimator.isRunning()) {
            return;
        }
        if (!scroller.isFinished()) {
            return;
        }
        onDebugLog("restore");
        // The dismiss path is taken only when pull-down is enabled or scale-dismiss is on, and a
        // target was captured during the gesture.
        if ((computeScaleLimits() || scaleToDismissEnabled) && dismissTarget != null) {
            // If the target judges the current scale, rects and offset past its dismiss threshold
            // and the callback is ready, the detector is disabled and the method returns without
            // animating the image.
            if (dismissTarget.canPullDownToDismiss(pullDownStyle, MatrixHelper.getScale(getCurrentDisplayMatrix()),
                    getCurrentDisplayRect(), getViewRect(), dismissOffset)
                    && callback != null
                    && callback.isReady()) {
                gestureDetector.disable();
                return;
            }
            // A dismiss drag that did not pass the threshold animates back to the target's matrix
            // while alpha returns to opaque.
            if (dismissing) {
                ValueAnimator animate = ValueAnimator.ofObject(
                        new MatrixEvaluator(),
                        new Matrix(getCurrentDisplayMatrix()),
                        dismissTarget.matrix);
                animate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        Matrix mInterpolationMatrix = (Matrix) animation.getAnimatedValue();
                        setImageMatrix(new Matrix(mInterpolationMatrix));
                    }
                });

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(getInterpolator());
                Animator alpha = getAlphaToOpacityAnimator();
                // When no alpha animator is supplied, only the matrix animates.
                if (alpha != null) {
                    animatorSet.playTogether(animate, alpha);
                } else {
                    animatorSet.play(animate);
                }
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        super.onAnimationEnd(animation);
                        runningAnimator = null;
                    }
                });
                runningAnimator = animatorSet;
                animatorSet.start();
                return;
            }
        }

        RectF imageRect = getCurrentDisplayRect();
        // If the image already covers the whole view and its scale is within limits, there is
        // nothing to correct.
        if (FloatCompare.lessOrNearlyEqual(imageRect.left, 0) &&
                FloatCompare.lessOrNearlyEqual(imageRect.top, 0) &&
                FloatCompare.greaterOrNearlyEqual(imageRect.right, getWidth()) &&
                FloatCompare.greaterOrNearlyEqual(imageRect.bottom, getHeight())) {
            float scale = MatrixHelper.getScale(getCurrentDisplayMatrix());
            if (scale <= getMaxScaleValue() && scale >= getMinScaleValue()) {
                return;
            }
        }
        Matrix originalMatrix = new Matrix(getCurrentDisplayMatrix());

        float scale = MatrixHelper.getScale(getCurrentDisplayMatrix());
        RectF scaledRect;
        Matrix imageMatrix;
        // When over the maximum scale, the clamped matrix scales back by max/scale around the last
        // pinch focus. Example: scale 4, max 3 gives a factor of 0.75. scaledRect is the rect that
        // matrix would give, so centring below uses the post-clamp size.
        if (scale >= getMaxScaleValue()) {
            imageMatrix = new Matrix(getCurrentDisplayMatrix());
            imageMatrix.postScale(getMaxScaleValue() / scale, getMaxScaleValue() / scale, focusX, focusY);
            scaledRect = new RectF();
            imageMatrix.mapRect(scaledRect, getBaseOriginDisplayRect());
        } else {
            imageMatrix = new Matrix(getCurrentDisplayMatrix());
            scaledRect = imageRect;
        }
        RectF baseRect = getMiniBaseDisplayRect();

        final float scaledWidth = scaledRect.width();
        final float scaledHeight = scaledRect.height();

        // If either side is smaller than the minimum base rect, the whole matrix is replaced by
        // getMiniMatrix and no centring is done.
        if (FloatCompare.strictlyLess(scaledWidth, baseRect.width()) || FloatCompare.strictlyLess(scaledHeight, baseRect.height())) {
            imageMatrix = getMiniMatrix();
        } else {
            // The image is at least the minimum size but narrower or shorter than the view. It is
            // centred on each axis that is smaller than the view, and gaps are closed on an axis
            // that is larger.
            if (FloatCompare.strictlyLess(scaledWidth, getWidth()) || FloatCompare.strictlyLess(scaledHeight, getHeight())) {
                float left = scaledRect.left;
                float top = scaledRect.top;
                float right = getWidth() - scaledRect.right;
                float bottom = getHeight() - scaledRect.bottom;
                float dx = 0f;
                float dy = 0f;
                if (FloatCompare.strictlyLess(scaledWidth, getWidth())) {
                    // getWidth() / 2 is integer division. Example: view width 1080, image 100..900
                    // (centre 500) gives dx = 540 - 500 = 40, so the image lands centred at
                    // 140..940.
                    dx = (getWidth() / 2) - scaledRect.centerX();
                } else {
                    // left and right are the gaps at each side; a positive gap means empty space
                    // between the image edge and the view edge.
                    if (left > 0 && right > 0) {
                        dx = (getWidth() / 2) - scaledRect.centerX();
                    } else if (left > 0) {
                        dx = -left;
                    } else if (right > 0) {
                        dx = right;
                    }
                }
                if (FloatCompare.strictlyLess(scaledHeight, getHeight())) {
                    dy = (getHeight() / 2) - scaledRect.centerY();
                } else {
                    if (FloatCompare.strictlyGreater(top, 0) && FloatCompare.strictlyGreater(bottom, 0)) {
                        dy = (getHeight() / 2) - scaledRect.centerY();
                    } else if (FloatCompare.strictlyGreater(top, 0)) {
                        dy = -top;
                    } else if (FloatCompare.strictlyGreater(bottom, 0)) {
                        dy = bottom;
                    }
                }
                // If no move is needed, return without animating and without calling
                // onMatrixChanged.
                if (FloatCompare.nearlyEquals(dx, 0) && FloatCompare.nearlyEquals(dy, 0)) {
                    return;
                }
                imageMatrix.postTranslate(dx, dy);
            } else {
                // The image covers the view: close any gap left at an edge
                float left = scaledRect.left;
                float top = scaledRect.top;
                float right = getWidth() - scaledRect.right;
                float bottom = getHeight() - scaledRect.bottom;
                float dx = 0f;
                float dy = 0f;
                // Example: left gap 30 and no right gap gives dx = -30, so the left edge meets the
                // view.
                if (FloatCompare.strictlyGreater(left, 0) && FloatCompare.strictlyGreater(right, 0)) {
                    dx = (getWidth() / 2) - scaledRect.centerX();
                } else if (FloatCompare.strictlyGreater(left, 0)) {
                    dx = -left;
                } else if (FloatCompare.strictlyGreater(right, 0)) {
                    dx = right;
                }
                if (FloatCompare.strictlyGreater(top, 0) && FloatCompare.strictlyGreater(bottom, 0)) {
                    dy = (getHeight() / 2) - scaledRect.centerY();
                } else if (FloatCompare.strictlyGreater(top, 0)) {
                    dy = -top;
                } else if (FloatCompare.strictlyGreater(bottom, 0)) {
                    dy = bottom;
                }
                // This branch does not return on a zero move, because reaching it means the scale
                // still needs clamping even when the position is fine.
                imageMatrix.postTranslate(dx, dy);
            }
        }
        // onMatrixChanged receives the matrix before and after, before any frame is drawn.
        if (callback != null) {
            callback.onMatrixChanged(originalMatrix, imageMatrix);
        }
        ValueAnimator animate = ValueAnimator.ofObject(
                new MatrixEvaluator(),
                new Matrix(getCurrentDisplayMatrix()),
                imageMatrix);
        // Every frame applies a copy of the interpolated matrix and calls callback.onTap.
        animate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                Matrix matrix = (Matrix) animation.getAnimatedValue();
                setImageMatrix(new Matrix(matrix));
                if (callback != null) {
                    callback.onTap();
                }
            }
        });

        // The position animation runs together with alpha returning to fully opaque.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(getInterpolator());
        animatorSet.playTogether(
                animate, getAlphaToOpacityAnimator()
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                super.onAnimationEnd(animation);
                runningAnimator = null;
            }
        });
        // Stored so that restoreToBounds, flingIfNeeded, zoomToPoint and cancelAnimations can see
        // or end it.
        runningAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Applies a relative pinch factor clamped to the scale limits, with a rubber-band effect at a
     * limit, then checks for scale-dismiss and updates alpha. Returns true only when the factor
     * was applied unchanged; a factor of exactly 1 returns true at once with no side effects.
     */
    public boolean scaleIfNeeded(float scaleValue, float focusX, float focusY) {
        if (scaleValue == 1) {
            return true;
        }

        float oldScale = MatrixHelper.getScale(getCurrentDisplayMatrix());
        float newScaleValue;
        if (scaleValue < 1) {
            float minValue = getMinScaleValue();
            // Shrinking is capped so the result does not go below the minimum scale. The rubber
            // band applies only if the image was already at or below the minimum and scale-dismiss
            // is off; it then lets through a quarter of the requested shrink. Example: scale 1,
            // min 1, factor 0.8 is capped to 1, then becomes 1 - 0.2/4 = 0.95.
            newScaleValue = Math.max(minValue / oldScale, scaleValue);
            if (newScaleValue >= 1 && !scaleToDismissEnabled && bounceScaleEnabled && !dismissing && !scaleDismissing && oldScale <= getMinScaleValue()) {
                float distance = 1 - scaleValue;
                distance /= 4;
                newScaleValue = 1 - distance;
            }
        } else if (scaleValue > 1) {
            float maxValue = getMaxScaleValue();
            // Growing is capped at the maximum scale. When already at or over the maximum, a
            // quarter passes. Example: scale 3, max 3, factor 1.2 becomes 1 + 0.2/4 = 1.05.
            newScaleValue = Math.min(maxValue / oldScale, scaleValue);
            if (newScaleValue <= 1 && bounceScaleEnabled && !dismissing && !scaleDismissing && oldScale >= getMaxScaleValue()) {
                newScaleValue = 1 + (scaleValue - 1) / 4;
            }
        } else {
            newScaleValue = scaleValue;
        }
        scaleImage(newScaleValue, focusX, focusY);
        float newScale = MatrixHelper.getScale(getCurrentDisplayMatrix());
        onDebugLog("scaleIfNeeded scaleValue " + scaleValue + " newScaleValue " + newScaleValue);
        // Scale-dismiss starts the first time the scale drops strictly below the scale of the
        // dismiss state for the current rotation. Setting pullDownTarget also switches
        // getMinScaleValue to that target's fit scale.
        if (!dismissing && scaleToDismissEnabled && !scaleDismissing) {
            final MatrixStateBase next = configuration.getScaleDismissState(getImageRotateDegrees());
            if (next != null && FloatCompare.strictlyLessPrecise(newScale, MatrixHelper.getScale(next.matrix))) {
                pullDownTarget = next;
                scaleDismissing = true;
            }
        }
        // During a scale-dismiss, alpha follows the target's computeScale for the new scale, with
        // an offset of 0.
        if (scaleDismissing) {
            if (pullDownTarget != null) {
                applyAlpha(pullDownTarget.computeScale(newScale, getMinScaleValue(), getCurrentDisplayRect(),
                        getViewRect(), 0));
            }
        }
        // callback.onDestroy fires on every call whose resulting scale is larger than the previous
        // call's.
        if (previousScale >= 0) {
            if (previousScale < newScale && callback != null) {
                callback.onDestroy();
            }
        }

        previousScale = newScale;

        return FloatCompare.nearlyEqualsPrecise(scaleValue, newScaleValue);
    }

    @Override
    protected float getMinScaleValue() {
        // A dismiss target with a positive fit scale for the base rect within the view overrides
        // the base class's minimum.
        if (pullDownTarget != null) {
            float scale = pullDownTarget.computeFitScale(getBaseOriginDisplayRect(), getViewRect());
            if (scale > 0) {
                return scale;
            }
        }
        return super.getMinScaleValue();
    }

    /**
     * Handles one scroll step. In order it does multi-touch free panning, clamped panning, drag
     * classification, dismiss dragging and finally edge rubber-banding.
     */
    public void scrollByDistance(MotionEvent e2, float scrollX, float scrollY) {
        if (callback != null) {
            callback.onStateChanged(computeVerticalScrollOffset());
        }
        // Multi-finger panning uses the raw distances without edge clamping, unless a dismiss drag
        // is active.
        if (multiTouch && !dismissing) {
            translateImage(scrollX, scrollY);
            return;
        }
        // Each axis is clamped to the part of the move that keeps the image edges from pulling
        // inside the view.
        int offsetX = horizontalScrollDelta(scrollX);
        int offsetY = verticalScrollDelta(scrollY);

        // If both axes can move, this is a pan over an oversized image. Ending the capture means
        // this gesture can no longer start a dismiss.
        if (offsetX != 0 && offsetY != 0 && !dismissing) {
            translateImage(offsetX, offsetY);
            dragState.finishCapture();
            return;
        }

        boolean dragStartNow = false;
        if (!dragState.captureFinished) {
            // offsetX and offsetY are the clamped values, so MotionCapture sees whether the image
            // itself could scroll vertically.
            dragState.capture(e2, scrollX, scrollY, offsetX, offsetY);
            if (dragState.captureFinished) {
                // A captured vertical drag with a matching state starts a dismiss. That first step
                // only marks the start and does not move the image.
                if (dragState.isVerticalDrag() && (pullDownTarget = dragState.captureTarget) != null) {
                    dismissing = true;
                    pullDownOffset = 0;
                    dragStartNow = true;
                }
            }
        }

        // callback.onLoaded is called whenever the image cannot scroll further down and the finger
        // is not moving content down.
        if (!canScrollVertically(1) && scrollY <= 0) {
            if (callback != null) {
                callback.onLoaded();
            }
        }

        // During a dismiss drag, each step adds to pullDownOffset. TransitionAndScale rescales by
        // the target's dismiss scale, Transition only moves vertically, and any other style just
        // updates alpha.
        if (pullDownTarget != null) {
            if (dragStartNow) {
                pullDownOffset = 0;
                return;
            } else {
                pullDownOffset += scrollY;
            }
            if (pullDownStyle == PullDownToDismissStyle.TransitionAndScale) {
                float rootScale = MatrixHelper.getScale(getCurrentDisplayMatrix());
                float newScale = pullDownTarget.computeDismissScale(rootScale, getMinScaleValue(), getCurrentDisplayRect(),
                        getViewRect(), pullDownOffset);

                scaleIfNeeded(newScale / rootScale, e2.getX(), e2.getY());

                RectF currentDisplayRect = getCurrentDisplayRect();
                // This re-translates so the image point grabbed at drag start stays under the
                // finger. Example: rect left 100, width 800, ratio 0.25 gives a focal x of 300;
                // with the finger at 350 the image moves 50 right.
                float focalPointX = currentDisplayRect.left +
                        currentDisplayRect.width() * dragState.focusRatioX;
                float focalPointY = currentDisplayRect.top +
                        currentDisplayRect.height() * dragState.focusRatioY;

                float translationX = e2.getX() - focalPointX;
                float translationY = e2.getY() - focalPointY;

                translateImage(translationX, translationY);

            } else if (pullDownStyle == PullDownToDismissStyle.Transition) {

                translateImage(0, scrollY);

            }
            float rootScale = MatrixHelper.getScale(getCurrentDisplayMatrix());
            applyAlpha(pullDownTarget.computeScale(rootScale, getMinScaleValue(), getCurrentDisplayRect(),
                    getViewRect(), pullDownOffset));
            return;
        }

        // pullDownTarget is null at this point, so this holds whenever capture has finished.
        boolean hitEdge = (dragState.captureFinished && !dragState.isVerticalDrag()) ||
                (dragState.captureFinished && dragState.isVerticalDrag() && pullDownTarget == null);
        if (hitEdge && bounceEdgeEnabled) {
            // Rubber band: a vertical move that was clamped to zero on an image at least as tall
            // as the view passes a quarter, but only while neither edge is pulled 40dp or more
            // inside the view.
            if (scrollY != 0 && offsetY == 0 && getCurrentDisplayRect().height() >= getHeight()) {
                int MAX_DISTANCE = (int) dipToPx(40);

                if (getCurrentDisplayRect().top < MAX_DISTANCE && getHeight() - getCurrentDisplayRect().bottom < MAX_DISTANCE) {
                    // The cast applies before the division, so the division is on integers.
                    // Example: scrollY 10.7 gives 10 / 4 = 2 px.
                    offsetY = (int) scrollY / 4;
                }
            }
        }
        translateImage(offsetX, offsetY);
    }

    public void setBounceFlingEffect(boolean bounceFlingEffect) {
        this.bounceFlingEnabled = bounceFlingEffect;
    }

    public void setBounceEdgeEffect(boolean bounceEdgeEffect) {
        this.bounceEdgeEnabled = bounceEdgeEffect;
    }

    public void setBounceScaleEffect(boolean bounceScaleEnabled) {
        this.bounceScaleEnabled = bounceScaleEnabled;
    }

    /**
     * Forwards the value to callback.onScaleChanged and records it as the start for later alpha
     * animations.
     */
    public void applyAlpha(float value) {
        if (callback != null) {
            callback.onScaleChanged(value);
        }
        alphaValue = value;
    }

    @Override
    protected Animator getAlphaToFullTransparentAnimator() {
        // Animates from the last applied alpha down to 0, applying each frame through applyAlpha.
        ValueAnimator animator = ValueAnimator.ofFloat(alphaValue, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                applyAlpha((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    @Override
    protected Animator getAlphaToOpacityAnimator() {
        // Animates from the last applied alpha up to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(alphaValue, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                applyAlpha((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    /**
     * Starts a fling or a spring-back after a drag unless a restore animation or dismiss is in
     * progress. When no scroller motion is started, it checks instead whether a fast vertical
     * swipe should dismiss the image.
     */
    public void flingIfNeeded(float velocityX, float velocityY, float dx, float dy) {

        if (runningAnimator != null && runningAnimator.isRunning()) {
            return;
        }

        if (dismissing || scaleDismissing) {
            return;
        }
        final float vY = velocityY;
        Runnable checkDismiss = new Runnable() {
            @Override
            public void run() {
                // A dismiss needs a mostly vertical move longer than minDismissDistance and faster
                // than minDismissVelocity. The current matrix must also equal one of the dismiss
                // matrices for the rotation, and the callback must be ready; if so, the detector
                // is disabled.
                if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > minDismissDistance && Math.abs(vY) > minDismissVelocity) {
                    Matrix imageMatrix = getCurrentDisplayMatrix();
                    Matrix[] matrices = configuration.getDismissMatrices(getImageRotateDegrees());
                    if (matrices == null) {
                        return;
                    }
                    boolean same = false;
                    for (int i = 0; i < matrices.length; i++) {
                        if (MatrixHelper.matricesEqual(imageMatrix, matrices[i])) {
                            same = true;
                            break;
                        }
                    }
                    if (same) {
                        if (callback != null && callback.isReady()) {
                            gestureDetector.disable();
                        }
                    }
                }
            }
        };
        boolean scrollHorizontally = canScrollHorizontally(1) || canScrollHorizontally(-1);
        boolean scrollVertically = canScrollVertically(1) || canScrollVertically(-1);

        // An axis gets no velocity if the image cannot scroll along it or the speed is below the
        // minimum fling velocity.
        velocityX = scrollHorizontally && Math.abs(velocityX) >= minFlingVelocity ? velocityX : 0;
        velocityY = scrollVertically && Math.abs(velocityY) >= minFlingVelocity ? velocityY : 0;

        if (velocityX == 0 && velocityY == 0) {
            checkDismiss.run();
            return;
        }

        RectF displayRect = getCurrentDisplayRect();

        // An image smaller than the view on both axes is never flung.
        if (FloatCompare.strictlyLess(displayRect.width(), getWidth()) && FloatCompare.strictlyLess(displayRect.height(), getHeight())) {
            onDebugLog("flingIfNeeded isLessThanEqual(displayRect.width(), getWidth()) && isLessThanEqual(displayRect.height(), getHeight())");
            checkDismiss.run();
            return;
        }

        //限制滑动图片位置
        float leftDiff = -displayRect.left;
        // Each diff is how far the image overflows past that view edge. Example: left -200 gives
        // leftDiff 200; a negative diff is a gap.
        float topDiff = -displayRect.top;
        float rightDiff = displayRect.right - getWidth();
        float bottomDiff = displayRect.bottom - getHeight();

        // With bounce enabled, a fling may overshoot the bounds by 20dp before springing back.
        int overX = bounceFlingEnabled ? (int) dipToPx(20) : 0;
        int overY = bounceFlingEnabled ? (int) dipToPx(20) : 0;

        // Smaller than the view on one axis: fling along the larger axis and spring the smaller
        // one to centre. Scroller positions are offsets from 0, so bounds of -bottomDiff..topDiff
        // keep the edges covering. Example: overflows of 300 at the top and 200 at the bottom
        // allow -200..300.
        if (FloatCompare.strictlyLess(displayRect.width(), getWidth()) || FloatCompare.strictlyLess(displayRect.height(), getHeight())) {
            if (FloatCompare.strictlyLess(displayRect.width(), getWidth())) {
                scroller.flingY(0, (int) velocityY, (int) -bottomDiff, (int) (topDiff), overY);
                // springBackX with min and max both equal to forwardDelta moves the offset from 0
                // to forwardDelta, which centres the image horizontally.
                int forwardDelta = (int) (getWidth() / 2 - displayRect.centerX());
                if (forwardDelta != 0) {
                    scroller.springBackX(0, forwardDelta, forwardDelta);
                }
            } else {
                scroller.flingX(0, (int) velocityX, (int) -rightDiff, (int) (leftDiff), overX);
                int forwardDelta = (int) (getHeight() / 2 - displayRect.centerY());
                if (forwardDelta != 0) {
                    scroller.springBackY(0, forwardDelta, forwardDelta);
                }
            }
        } else {
            // Edges that exactly match the view leave nothing to fling.
            if (FloatCompare.nearlyEquals(leftDiff, 0) && FloatCompare.nearlyEquals(topDiff, 0) && FloatCompare.nearlyEquals(rightDiff, 0) && FloatCompare.nearlyEquals(bottomDiff, 0)) {
                checkDismiss.run();
               return;
            }
            // When some edge has a gap, each axis is handled on its own: a gap on one side springs
            // the image by that gap toward the edge, and an axis with no gap flings within its
            // overflow. Example: left gap 30 springs to -30.
            if (leftDiff < 0 || rightDiff < 0 || topDiff < 0 || bottomDiff < 0) {
                if (leftDiff <= 0 && rightDiff >= 0) {
                    scroller.springBackX(0, 0, Math.round(leftDiff));
                } else if (leftDiff >= 0 && rightDiff <= 0) {
                    scroller.springBackX(0, -Math.round(rightDiff), 0);
                } else {
                    scroller.flingX(0, (int) velocityX, (int) (-rightDiff), (int) (leftDiff), overX);
                }
                if (topDiff <= 0 && bottomDiff >= 0) {
                    scroller.springBackY(0, 0, Math.round(topDiff));
                } else if (topDiff >= 0 && bottomDiff <= 0) {
                    scroller.springBackY(0, -Math.round(bottomDiff), 0);
                } else {
                    scroller.flingY(0, (int) velocityY, (int) (-bottomDiff), (int) (topDiff), overY);
                }
            } else {
                // No gaps: both axes fling within their overflow bounds.
                scroller.flingX(0, (int) velocityX, (int) -rightDiff, (int) (leftDiff), overX);
                scroller.flingY(0, (int) velocityY, (int) -bottomDiff, (int) (topDiff), overY);
            }

        }
    }

    private float dipToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Double-tap zoom. Any zoom animation in progress blocks it, while a restore animation is
     * ended so its final matrix is in place. Only the scale of the configured double-tap matrix is
     * used; it is applied around the tap point and then aligned to the view.
     */
    public void zoomToPoint(float focusX, float focusY, DoubleTapCallback callback) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            return;
        }
        if (runningAnimator != null && runningAnimator.isRunning()) {
            runningAnimator.end();
            runningAnimator = null;
        }
        Matrix matrix = configuration.getDoubleTapMatrix(getCurrentDisplayMatrix(), getImageRotateDegrees());
        if (matrix == null) {
            return;
        }
        float scale = MatrixHelper.getScale(matrix);
        Matrix zoomToMatrix = new Matrix(getCurrentDisplayMatrix());
        float originalScale = MatrixHelper.getScale(zoomToMatrix);
        // Example: current scale 1 and target 2.5 gives postScale 2.5 around the tap.
        float newScale = scale / originalScale;
        zoomToMatrix.postScale(newScale, newScale, focusX, focusY);
        RectF baseRect = getBaseOriginDisplayRect();
        RectF displayRect = new RectF();
        zoomToMatrix.mapRect(displayRect, baseRect);

        //限制图片位置， 确保图片填满屏幕
        if (FloatCompare.greaterOrNearlyEqual(displayRect.width(), getWidth())) {
            if (FloatCompare.strictlyGreater(displayRect.left, 0)) {
                zoomToMatrix.postTranslate(-displayRect.left, 0);
            }
            if (FloatCompare.strictlyLess(displayRect.right, getWidth())) {
                zoomToMatrix.postTranslate(getWidth() - displayRect.right, 0);
            }

        } else {
            zoomToMatrix.postTranslate(getWidth() / 2 - displayRect.centerX(), 0);

        }

        // The same rule applies vertically: close a top or bottom gap when the image is tall
        // enough, otherwise centre it.
        if (FloatCompare.greaterOrNearlyEqual(displayRect.height(), getHeight())) {
            if (FloatCompare.strictlyGreater(displayRect.top, 0)) {
                zoomToMatrix.postTranslate(0, -displayRect.top);
            }

            if (FloatCompare.strictlyLess(displayRect.bottom, getHeight())) {
                zoomToMatrix.postTranslate(0, getHeight() - displayRect.bottom);
            }

        } else {
            zoomToMatrix.postTranslate(0, getHeight() / 2 - displayRect.centerY());
        }

        if (this.callback != null) {
            this.callback.onMatrixChanged(new Matrix(getCurrentDisplayMatrix()), zoomToMatrix);
        }
        scaleAnimator = ValueAnimator.ofObject(
                new MatrixEvaluator(),
                new Matrix(getCurrentDisplayMatrix()),
                zoomToMatrix);
        scaleAnimator.setInterpolator(getInterpolator());
        // Every frame applies a copy of the interpolated matrix and calls onTap and onStateChanged
        // with the new vertical scroll offset.
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                Matrix matrix = (Matrix) animation.getAnimatedValue();
                setImageMatrix(new Matrix(matrix));
                if (TouchTileImageView.this.callback != null) {
                    TouchTileImageView.this.callback.onTap();
                    TouchTileImageView.this.callback.onStateChanged(computeVerticalScrollOffset());
                }
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        scaleAnimator.start();
        // The DoubleTapCallback parameter is told right after the animation starts, not when it
        // ends, and it is used without a null check.
        callback.onZoomDone(originalScale < scale);
    }


    /**
     * A failed reflective call is only logged, so the view keeps working without initialised
     * scroll bars. The typed array is recycled after the call.
     */
    private void updateMatrices() {
        // Calls the hidden View#initializeScrollbars through reflection so scroll bars can be drawn
        TypedArray deprecatedArray = getContext().getTheme().obtainStyledAttributes(new int[]{});

        try {
            Method m = View.class.getDeclaredMethod("initializeScrollbars", TypedArray.class);
            m.invoke(this, deprecatedArray);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        deprecatedArray.recycle();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The range is at least the view width. The + 0.5f rounds positive widths. Example: 2400.6
        // gives 2401.
        return Math.max((int) (getCurrentDisplayRect().width() + 0.5f), getWidth());
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        // The offset is how far the left edge has scrolled past the view's left, and never goes
        // below zero. Example: left -120.7 gives 120.
        return Math.max(-(int) (getCurrentDisplayRect().left + 0.5f), 0);
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    protected int computeVerticalScrollRange() {
        // Same as the horizontal range but with height.
        return Math.max((int) (getCurrentDisplayRect().height() + 0.5f), getHeight());
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // Same as the horizontal offset but with top; it is also what onStateChanged receives.
        return Math.max(-(int) (getCurrentDisplayRect().top + 0.5f), 0);
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    /**
     * Returns the part of a requested horizontal move that keeps the image edges from pulling
     * inside the view, truncated to an int. Example: left -50, right overflow 300 and dx +80 gives
     * min(50, 80) = 50. With neither side overflowing it returns 0.
     */
    private int horizontalScrollDelta(float dx) {
        RectF rect = getCurrentDisplayRect();
        float left = rect.left;
        float top = rect.top;
        float right = rect.right - getWidth();
        float bottom = rect.bottom - getHeight();

        if (FloatCompare.greaterOrNearlyEqual(left, 0) && FloatCompare.lessOrNearlyEqual(right, 0)) {
            //满屏状态，不让滑动
            return 0;
        }
        if (FloatCompare.greaterOrNearlyEqual(left, 0) && FloatCompare.strictlyGreater(right, 0)) {
            //左边有空，并且右边图片超出，只允许向右滑动
            if (dx > 0) {
                return 0;
            }
            if (dx < 0) {
                dx = -Math.min(Math.abs(right), Math.abs(dx));
                return (int) dx;
            }
            return (int) dx;
        }

        if (FloatCompare.strictlyLess(left, 0) && FloatCompare.lessOrNearlyEqual(right, 0)) {
            //右边有空，并且左边图片超出 超出，只允许向左滑动
            if (dx > 0) {
                dx = Math.min(Math.abs(left), Math.abs(dx));
                return (int) dx;
            }
            if (dx < 0) {
                return 0;
            }
            return (int) dx;
        }

        if (FloatCompare.strictlyLess(left, 0) && FloatCompare.strictlyGreater(right, 0)) {
            //左右两边图片超出
            if (dx > 0) {
                dx = Math.min(Math.abs(left), Math.abs(dx));
                return (int) dx;
            }
            if (dx < 0) {
                dx = -Math.min(Math.abs(right), Math.abs(dx));
                return (int) dx;
            }
        }

        return (int) dx;
    }

    /**
     * Vertical counterpart of horizontalScrollDelta, using the top and bottom overflow. Example:
     * top -40, bottom overflow 500 and dy +100 gives 40.
     */
    private int verticalScrollDelta(float dy) {
        RectF rect = getCurrentDisplayRect();
        float left = rect.left;
        float top = rect.top;
        float right = rect.right - getWidth();
        float bottom = rect.bottom - getHeight();

        if (FloatCompare.greaterOrNearlyEqual(top, 0) && FloatCompare.lessOrNearlyEqual(bottom, 0)) {
            //满屏状态，不让滑动
            return 0;
        }

        if (FloatCompare.greaterOrNearlyEqual(top, 0) && FloatCompare.strictlyGreater(bottom, 0)) {
            //上边有空，并且下边图片超出，只允许向下滑动
            if (dy > 0) {
                return 0;
            }
            if (dy < 0) {
                dy = -Math.min(Math.abs(bottom), Math.abs(dy));
                return (int) dy;
            }
            return (int) dy;
        }

        if (FloatCompare.strictlyLess(top, 0) && FloatCompare.lessOrNearlyEqual(bottom, 0)) {
            //下边有空，并且上边图片超出，只允许向上滑动
            if (dy > 0) {
                dy = Math.min(Math.abs(top), Math.abs(dy));
                return (int) dy;
            }
            if (dy < 0) {
                return 0;
            }
            return (int) dy;
        }

        if (FloatCompare.strictlyLess(top, 0) && FloatCompare.strictlyGreater(bottom, 0)) {
            //上下两边图片超出
            if (dy > 0) {
                dy = Math.min(Math.abs(top), Math.abs(dy));
                return (int) dy;
            }
            if (dy < 0) {
                dy = -Math.min(Math.abs(bottom), Math.abs(dy));
                return (int) dy;
            }
        }

        return (int) dy;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // This probes with a 1 px move against the scroll direction, meaning direction > 0 moves
        // the image left. Because the result is truncated, an overflow under 1 px reports false.
        float dx = direction > 0 ? -1 : 1;
        return horizontalScrollDelta(dx) != 0;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Same probe vertically. direction > 0 asks whether content below can be revealed.
        float dy = direction > 0 ? -1 : 1;
        return verticalScrollDelta(dy) != 0;
    }

    @Override
    protected void cancelAnimations() {
        // Fling is stopped, and the animators are ended rather than cancelled, so each jumps to
        // its final matrix before being dropped.
        super.cancelAnimations();
        scroller.forceFinish(true);
        if (runningAnimator != null) {
            runningAnimator.end();
            runningAnimator = null;
        }
        if (scaleAnimator != null) {
            scaleAnimator.end();
            scaleAnimator = null;
        }
    }


    /**
     * Classifies the start of a single-finger drag as a vertical pull that may dismiss or as an
     * ordinary pan, and records the candidate target and where on the image the finger grabbed.
     * One instance is reused across gestures through reset.
     */
    private static class MotionCapture {
        /**
         * Result of view.init() on the first event of a gesture; it may be null.
         */
        public MatrixStateBase captureTarget;
        private final TouchTileImageView view;
        /**
         * Raw screen position at the start of the measurement. Zero on both axes means not yet
         * recorded.
         */
        private float lastRawX, lastRawY;

        private final float touchSlop;
        private boolean firstEvent = true;

        /**
         * Fraction of the image's width and height at which a vertical drag was recognised.
         */
        public float focusRatioX;
        public float focusRatioY;
        public boolean captureFinished;
        private boolean verticalDrag;
        public boolean pullDownEnabled;

        private MotionCapture(float touchSlop, TouchTileImageView view) {
            this.touchSlop = touchSlop;
            this.view = view;
        }

        /**
         * Decides from the first moves of a drag whether it is a vertical pull that may dismiss the image.
         */
        public void capture(MotionEvent event, float rawX, float rawY, float distX, float distY) {
            // Calling capture after a decision throws, so callers check captureFinished first.
            if (captureFinished) {
                throw new IllegalStateException("captureMotionEvent is finished");
            }
            if (firstEvent) {
                firstEvent = false;
                // A nonzero clamped vertical offset on the first event means the image itself
                // scrolls vertically, so the drag is a pan.
                if (distY != 0) {
                    captureFinished = true;
                    verticalDrag = false;
                    return;
                }
                captureTarget = view.init();
            }

            // The first recorded call only stores the raw start point; later calls measure from
            // it.
            if (FloatCompare.nearlyEquals(lastRawX, 0) && FloatCompare.nearlyEquals(lastRawY, 0)) {
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
            } else {
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                //距离超过最小距离
                if (Math.abs(dy) > touchSlop) {
                    // A decision is made only once vertical travel exceeds the paging touch slop.
                    // Purely horizontal travel never finishes capture here.
                    captureFinished = true;
                    // tan(45°) is about 1, so the drag counts as vertical when |dy| exceeds |dx|.
                    // Example: dy 30 and dx 20 is vertical.
                    if (Math.abs(dy * Math.tan(Math.toRadians(45))) > Math.abs(dx)) {
                        this.verticalDrag = true;
                        lastRawX = 0;
                        lastRawY = 0;
                        final RectF rect = view.getCurrentDisplayRect();
                        // Example: touch x 300, rect left 100 and width 800 gives 0.25.
                        focusRatioX = (event.getX() - rect.left) / rect.width();
                        focusRatioY = (event.getY() - rect.top) / rect.height();
                    } else {
                        this.verticalDrag = false;
                    }
                }
            }
        }

        public void finishCapture() {
            this.captureFinished = true;
        }

        public boolean isVerticalDrag() {
            // When pull-down is disabled this reports false even if the motion was vertical, so no
            // dismiss drag starts.
            if (!pullDownEnabled) {
                return false;
            }
            return verticalDrag;
        }

        public void reset() {
            // Restores the first-event state so the next gesture is classified from scratch.
            firstEvent = true;
            captureFinished = false;
            verticalDrag = false;
            lastRawX = 0;
            lastRawY = 0;
            captureTarget = null;
            focusRatioX = 0;
            focusRatioY = 0;
        }
    }

    /**
     * Drives flings and spring-backs with one OverScroller per axis. Positions are offsets from 0
     * at the start, and each frame translates the image by the change since the previous frame.
     */
    class ScrollerRunnable implements Runnable {
        private OverScroller horizontalScroller;
        private OverScroller verticalScroller;
        private int lastScrollX;
        private int lastScrollY;
        private boolean rerunPending;
        private boolean inRunLoop;

        ScrollerRunnable(Context context) {
            MethodCollector.i(1405);
            horizontalScroller = new OverScroller(context);
            verticalScroller = new OverScroller(context);
            MethodCollector.o(1405);
        }

        public void forceFinish(boolean finished) {
            MethodCollector.i(1499);
            horizontalScroller.forceFinished(finished);
            verticalScroller.forceFinished(finished);
            MethodCollector.o(1499);
        }

        public boolean isFinished() {
            MethodCollector.i(1576);
            boolean finished = horizontalScroller.isFinished() && verticalScroller.isFinished();
            MethodCollector.o(1576);
            return finished;
        }

        @Override
        public void run() {
            MethodCollector.i(1593);
            beginFrame();
            // The non-short-circuit | advances both scrollers every frame; with || the vertical
            // one would stall while the horizontal one is active.
            if (horizontalScroller.computeScrollOffset() | verticalScroller.computeScrollOffset()) {

                int oldX = lastScrollX;
                int oldY = lastScrollY;
                final int x = horizontalScroller.getCurrX();
                final int y = verticalScroller.getCurrY();
                float scrollX = x - oldX;
                float scrollY = y - oldY;
                onDebugLog("computeScroll scrollX " + scrollX);
                onDebugLog("computeScroll scrollY " + scrollY);
                lastScrollX = x;
                lastScrollY = y;
                translateImage(scrollX, scrollY);
                if (callback != null) {
                    callback.onStateChanged(computeVerticalScrollOffset());
                }
                if (!canScrollVertically(1) && scrollY <= 0) {
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }

                // If awakenScrollBars did not schedule a redraw, one is requested explicitly for
                // the next animation frame.
                if (!awakenScrollBars()) {
                    ViewCompat.postInvalidateOnAnimation(TouchTileImageView.this);
                }
                // The runnable reposts itself until both axes have finished.
                if (!(horizontalScroller.isFinished() && verticalScroller.isFinished())) {
                    postNext();
                } else {
                    onDebugLog("computeScroll computeScrollOffset false");

                }
            }
            endFrame();
            MethodCollector.o(1593);
        }

        private void beginFrame() {
            // While run executes, postNext only sets a flag, and endFrame then posts once.
            rerunPending = false;
            inRunLoop = true;
        }

        private void endFrame() {
            inRunLoop = false;
            if (rerunPending) {
                postNext();
            }
        }

        void postNext() {
            // Inside run, a repost is deferred to endFrame. Outside run, earlier posts are removed
            // so only one is ever queued.
            if (inRunLoop) {
                rerunPending = true;
            } else {
                removeCallbacks(this);
                ViewCompat.postOnAnimation(TouchTileImageView.this, this);
            }
        }

        void flingX(int startX, int velocityX, int minX, int maxX, int overX) {
            onDebugLog("flingX startX " + startX + " minX " + minX + " maxX " + maxX);
            // lastScrollX is reset to 0 because every caller starts the fling at offset 0.
            lastScrollX = 0;
            horizontalScroller.fling(startX, 0, velocityX, 0, minX, maxX, 0, 0, overX, 0);
            postNext();
        }

        void flingY(int startY, int velocityY, int minY, int maxY, int overY) {
            onDebugLog("flingY startY " + startY + " minY " + minY + " maxY " + maxY);
            lastScrollY = 0;
            verticalScroller.fling(0, startY, 0, velocityY, 0, 0, minY, maxY, 0, overY);
            postNext();
        }

        void springBackX(int startX, int minX, int maxX) {
            onDebugLog("springBackX startX " + startX + " minX " + minX + " maxX " + maxX);
            lastScrollX = 0;
            // OverScroller.springBack animates from the start offset to the nearest of minX and
            // maxX when the start lies outside that range.
            horizontalScroller.springBack(startX, 0, minX, maxX, 0, 0);
            postNext();
        }

        void springBackY(int startY, int minY, int maxY) {
            onDebugLog("springBackY startY " + startY + " minY " + minY + " maxY " + maxY);
            lastScrollY = 0;
            verticalScroller.springBack(0, startY, 0, 0, minY, maxY);
            postNext();
        }
    }

}
