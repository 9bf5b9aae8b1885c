/*
 * Builds a message view and shows it in its own application window, sliding it down from above and
 * back up. show measures the view and hands the toast to the ToastQueue singleton. The queue later
 * calls display, which adds a FrameLayout holding the view through WindowManager, and then runs
 * the show animator; after duration milliseconds it runs the hide animator and removeViews. A null
 * context or paused state makes isInvalid true, which blocks display and makes the queue drop the
 * toast.
 */
package com.bytedance.ies.uikit.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisabex.hippo.R;
import com.bytedance.common.utility.o;

public class TopToast {
    private Context context;
    /**
     * Only index 0 is read or written; it holds the y offset from setYOffset.
     */
    private int[] offsets;
    private ViewGroup container;
    private TextView messageView;
    private ImageView iconView;
    public View view;
    private WindowManager windowManager;
    private int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private boolean showing;
    /**
     * While true, isInvalid reports the toast invalid, so display returns early and the queue
     * drops the toast when it reaches the head.
     */
    private boolean paused;
    public long duration = 2500L;
    public String message;
    private WindowManager.LayoutParams layoutParams;

    public TopToast(Context context) {
        init(context, null, -1);
    }

    public TopToast(Context context, int layoutId) {
        init(context, null, layoutId);
    }

    private void init(Context context, View customView, int layoutId) {
        this.context = context;
        offsets = new int[4];
        // With a null context this returns before any view is built, leaving view, container and
        // the child views null.
        if (isInvalid()) {
            return;
        }
        container = new FrameLayout(this.context);
        if (customView != null) {
            view = customView;
        } else {
            view = inflateView(layoutId);
        }
        messageView = (TextView) view.findViewById(R.id.title_tv);
        iconView = view.findViewById(R.id.icon);
    }

    /**
     * A layoutId of -1 selects the default layout, and a layout that throws InflateException falls
     * back to it; the container supplies layout params for the root without attaching it.
     */
    private View inflateView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (layoutId == -1) {
            view = inflater.inflate(R.layout.base_ui__toast_default, container, false);
            this.view = view;
        } else {
            try {
                view = inflater.inflate(layoutId, container, false);
                this.view = view;
            } catch (InflateException e) {
                view = inflater.inflate(R.layout.base_ui__toast_default, container, false);
                this.view = view;
            }
        }
        return view;
    }

    private void bindAndMeasure(String message, int layoutId) {
        if (isInvalid()) {
            return;
        }
        this.message = message;
        if (layoutId == -1) {
            iconView.setVisibility(View.GONE);
        }
        // Measure up front so the animators know the view's height
        int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        // (1 << 30) - 1 is the largest size a MeasureSpec's 30-bit size field holds, so AT_MOST
        // here lets the view take its full wrap-content size.
        view.measure(widthSpec, heightSpec);
    }

    public TopToast setYOffset(int yOffset) {
        offsets[0] = yOffset;
        return this;
    }

    public TopToast setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TopToast setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void show(String message, int layoutId) {
        bindAndMeasure(message, layoutId);
        ToastQueue.getInstance().enqueue(this);
    }

    public void setAnimators(AnimatorSet showAnimator, AnimatorSet hideAnimator) {
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
    }

    public AnimatorSet getShowAnimator() {
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            // The animator is built once and cached, so the slide distance is the measured height
            // at the first call; a 120 px tall view moves from translationY -120 to 0 over 320 ms.
            showAnimator.playTogether(ObjectAnimator.ofFloat(view, "translationY", -view.getMeasuredHeight(), 0));
            showAnimator.setDuration(320);
        }
        return showAnimator;
    }

    public AnimatorSet getHideAnimator() {
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, -view.getMeasuredHeight()));
            hideAnimator.setDuration(320);
        }
        return hideAnimator;
    }

    public boolean isViewShown() {
        return view != null && view.isShown();
    }

    public void removeViews() {
        if (!showing) {
            return;
        }
        if (container != null && container.getParent() != null) {
            windowManager.removeView(container);
            container.removeView(view);
        }
        showing = false;
    }

    public void dismiss() {
        removeViews();
        if (view != null) {
            view.clearAnimation();
        }
        // Clearing context makes isInvalid true from then on, so a pending hide message skips the
        // animation and the queue drops the toast; the remove call also takes out any queued
        // copies.
        context = null;
        ToastQueue.getInstance().remove(this);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    void display() {
        if (isInvalid()) {
            return;
        }
        if (!o.a(message)) {
            messageView.setText(message);
        }
        showing = true;

        if (view.getParent() == null) {
            container.addView(view);
        } else {
            ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        }

        // The params are built on the first display only, so gravity or offset changes made after
        // that are not applied.
        if (layoutParams == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
            params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = gravity;
            // The y offset applies only for exactly Gravity.TOP; the default TOP |
            // CENTER_HORIZONTAL fails this check and leaves y at 0.
            if (params.gravity == Gravity.TOP) {
                params.y = offsets[0];
            }
            layoutParams = params;
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (container.getParent() != null) {
            windowManager.removeView(container);
        }

        // Any failure here is ignored; the toast then never reports as shown, so its queued hide
        // message takes the no-animation path and removes it from the queue.
        try {
            windowManager.addView(container, layoutParams);
        } catch (Exception ignored) {
        }
    }

    boolean isInvalid() {
        return context == null || paused;
    }
}
