/*
 * Runs TopToast display one toast at a time on the main thread, as a singleton Handler bound to
 * the main Looper, with the queue head as the toast being shown. enqueue adds a toast and calls
 * processQueue, which drops invalid heads and posts a show message for the head. showToast
 * displays it and posts a hide message delayed by the toast's duration. When the hide animation
 * ends, the toast leaves the queue and processing restarts with the next head.
 */
package com.bytedance.ies.uikit.toast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public class ToastQueue extends Handler {
    private static final int MSG_SHOW_TOAST = 291;
    private static final int MSG_HIDE_TOAST = 1110;
    private static final int MSG_PROCESS_QUEUE = 1929;

    private final Queue<TopToast> queue;
    private static ToastQueue instance;

    public static synchronized ToastQueue getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new ToastQueue(Looper.getMainLooper());
        return instance;
    }

    private ToastQueue(Looper looper) {
        super(looper);
        queue = new LinkedList<>();
    }

    public void enqueue(TopToast toast) {
        queue.offer(toast);
        processQueue();
    }

    /**
     * Queue.remove drops one occurrence, so the loop clears every copy of a toast that was
     * enqueued more than once.
     */
    public void remove(TopToast toast) {
        queue.remove(toast);
        while (queue.contains(toast)) {
            queue.remove(toast);
        }
    }

    public void processQueue() {
        if (queue.isEmpty()) {
            return;
        }
        TopToast toast = queue.peek();
        if (toast.isInvalid()) {
            toast.removeViews();
            queue.poll();
            processQueue();
            return;
        }
        // A head that is already visible is left alone; the queue only moves on when that toast's
        // hide message arrives.
        if (!toast.isViewShown()) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_TOAST;
            msg.obj = toast;
            sendMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is null for MSG_PROCESS_QUEUE, which is sent empty; that case never reads it.
        TopToast toast = (TopToast) msg.obj;
        switch (msg.what) {
            case MSG_HIDE_TOAST:
                hideToast(toast);
                break;
            case MSG_PROCESS_QUEUE:
                processQueue();
                break;
            case MSG_SHOW_TOAST:
                showToast(toast);
                break;
        }
    }

    public void hideToast(final TopToast toast) {
        // A toast that never appeared, or was dismissed or paused, is dropped at once without
        // animating.
        if (!toast.isViewShown() || toast.isInvalid()) {
            toast.removeViews();
            queue.remove(toast);
            sendEmptyMessage(MSG_PROCESS_QUEUE);
            return;
        }

        // The toast was already taken off the queue, so there is nothing to animate and only the
        // next head is processed.
        if (!queue.contains(toast)) {
            sendEmptyMessage(MSG_PROCESS_QUEUE);
            return;
        }

        AnimatorSet animatorSet = toast.getHideAnimator();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                toast.removeViews();
                // Only the head is ever shown, so this takes the head off the queue.
                queue.remove(toast);
                sendEmptyMessage(MSG_PROCESS_QUEUE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void showToast(TopToast toast) {
        if (toast.isViewShown()) {
            return;
        }
        toast.display();
        toast.getShowAnimator().start();
        Message msg = Message.obtain();
        msg.what = MSG_HIDE_TOAST;
        msg.obj = toast;
        // With the default duration of 2500, the hide message arrives 2500 ms after the show
        // animation starts.
        sendMessageDelayed(msg, toast.duration);
    }
}
