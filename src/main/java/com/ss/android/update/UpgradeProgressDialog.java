/*
 * Base dialog that shows an upgrade download's progress. onCreate binds the views, hides the close
 * button and plays a scale-and-fade entrance. A ProgressPoller thread reads downloadTask every 1.5
 * seconds and posts message 1 with the downloaded and total counts through a WeakHandler;
 * handleMsg turns each one into an updateProgress call. When downloading stops, the poller sends
 * message 2 unless it was cancelled, and handleMsg then starts the looping upgrade animation.
 * downloadTask must be set before polling or progress updates begin.
 */
package com.ss.android.update;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brisabex.hippo.R;
import com.bytedance.common.utility.ScreenUtils;
import com.bytedance.common.utility.collection.WeakHandler;

abstract class UpgradeProgressDialog extends Dialog implements WeakHandler.IHandler, Showable {

  protected TextView titleText;
  protected TextView subtitleText;
  protected TextView statusText;
  protected TextView percentText;
  protected ImageView iconImage;
  protected TextView actionButton;
  protected View closeButton;
  protected TextView hintText;

  protected ProgressBar progressBar;
  protected LottieAnimationView animationView;
  protected View divider;

  protected LinearLayout progressLayout;
  /**
   * Source of download state. updateProgress, showCompletedState and ProgressPoller read it
   * without a null check.
   */
  protected UpdateInfo downloadTask;
  protected boolean dismissRequested;
  /**
   * Set once the upgrade animation has narrowed its loop, so the update listener stops checking.
   */
  protected boolean animationSwitched;
  protected boolean cancelable;
  protected Handler handler;
  protected Context context;
  /**
   * Called from the dismiss listener that playUpgradeAnimation installs, so outside code hooks
   * dismissal here rather than through setOnDismissListener.
   */
  public OnDismissListener dismissListener;
  private View contentView;

  UpgradeProgressDialog(final Context context, boolean cancelable) {
    super(context);
    this.cancelable = cancelable;
    this.context = context;
  }

  UpgradeProgressDialog(final Context context) {
    super(context);
    this.context = context;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2131624736);
    final Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(2131232617);
      window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
      window.setWindowAnimations(2131952520);
    }

    setCanceledOnTouchOutside(false);

    // WeakHandler calls back into handleMsg. It is created here, so the poller may only run after
    // onCreate.
    handler = new WeakHandler(this);

    contentView = findViewById(R.id.a4w);
    statusText = (TextView) findViewById(R.id.a4q);
    iconImage = (ImageView) findViewById(R.id.a4o);
    titleText = (TextView) findViewById(R.id.a4y);
    subtitleText = (TextView) findViewById(R.id.a4z);
    progressLayout = (LinearLayout) findViewById(R.id.a4r);
    animationView = (LottieAnimationView) findViewById(R.id.a4v);
    percentText = (TextView) findViewById(R.id.a4s);
    progressBar = (ProgressBar) findViewById(R.id.a4t);
    divider = findViewById(R.id.f3);
    actionButton = (TextView) findViewById(com.brisabex.hippo.R.id.a4p);
    closeButton = findViewById(R.id.f2);
    hintText = (TextView) findViewById(R.id.f1);

    ScreenUtils.setViewVisibility(closeButton, View.GONE);
    // Runs after the views are bound because it animates contentView. It does nothing if the
    // animation view is missing.
    startEnterAnimation();
  }

  /**
   * Loops the whole upgrade animation at first. The listener below narrows the loop after the
   * first complete pass.
   */
  void playUpgradeAnimation() {
    animationView.setAnimation("upgrade.json");
    animationView.e();
    animationView.setRepeatCount(ValueAnimator.INFINITE);
    animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (animationSwitched) {
          return;
        }
        // After the first full run, keep looping only the tail of the animation.
        if (animation != null && animation.getAnimatedFraction() == 1.0f) {
          // For example, once a pass reaches fraction 1.0, later loops play only from progress
          // 0.33 to 1.0.
          animationView.setMinProgress(0.33f);
          animationView.setMaxProgress(1.0f);
          animationView.setRepeatCount(ValueAnimator.INFINITE);
          animationSwitched = true;
        }
      }
    });
    // Setting this replaces any dismiss listener already set on the dialog, which is why
    // dismissListener is forwarded by hand.
    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        animationView.j();
        if (dismissListener != null) {
          dismissListener.onDismiss(dialog);
        }
      }
    });
  }

  @Override
  public void handleMsg(Message msg) {
    // Message 1 comes from each ProgressPoller update, with arg1 as the downloaded count and arg2
    // as the total. Message 2 comes once polling ends. Other codes are ignored.
    switch (msg.what) {
      case 1:
        updateProgress(msg.arg1, msg.arg2);
        break;
      case 2:
        playUpgradeAnimation();
        break;
    }
  }

  protected void updateProgress(final int nowLen, final int totalLen) {
    ScreenUtils.setViewVisibility(progressBar, View.VISIBLE);
    ScreenUtils.setViewVisibility(percentText, View.VISIBLE);

    ScreenUtils.setViewVisibility(statusText, View.INVISIBLE);

    // Worked examples: nowLen 500 with total 0 gives a placeholder 5, and 0 with total 0 gives 0.
    // 2500 of 5000 gives 50. 9990 of 10000 truncates to 99. 12000 of 10000 gives 120, which is
    // capped to 100.
    int penetration = nowLen > 0 ? 5 : 0;
    if (totalLen > 0) {
      penetration = (int) ((float) nowLen / totalLen * 100);
      if (penetration > 99) {
        penetration = 100;
      }
    }

    progressBar.setProgress(penetration);

    // At 99 or more, the bar and percent are replaced by the fixed status string. From 80 to 98,
    // showCompletedState decides whether to switch early.
    if (penetration >= 80 && downloadTask != null) {
      if (penetration >= 99) {
        ScreenUtils.setViewVisibility(this.progressBar, View.GONE);
        ScreenUtils.setViewVisibility(percentText, View.GONE);
        ScreenUtils.setViewVisibility(statusText, View.VISIBLE);
        statusText.setText(2131886879);
      } else {
        showCompletedState();
      }
    }

    // A non-empty status text from the task overrides whatever the branch above wrote.
    final String text = downloadTask.getStatusText();
    if (!TextUtils.isEmpty(text)) {
      statusText.setText(text);
    }

    // The resource string is formatted with the integer percentage, so it must hold exactly one
    // integer placeholder.
    String percent = String
        .format(context.getResources().getString(2131886876),
            penetration);
    percentText.setText(percent);
  }

  /**
   * Switches to the completed status only when the task has no status text of its own and a
   * download result exists. It returns early if that status is already showing.
   */
  public void showCompletedState() {
    if (TextUtils.isEmpty(downloadTask.getStatusText())) {
      if (statusText != null && context != null) {
        if (ScreenUtils.isViewVisible(statusText) && TextUtils
            .equals(statusText.getText(), context.getString(2131886879))) {
          return;
        }
        if (downloadTask.getDownloadResult() != null) {
          ScreenUtils.setViewVisibility(this.progressBar, View.GONE);
          ScreenUtils.setViewVisibility(percentText, View.GONE);
          ScreenUtils.setViewVisibility(this.statusText, View.VISIBLE);
          statusText.setText(2131886879);
        }
      }
    }
  }

  @Override
  public void showDialog() {
    this.show();
  }

  @Override
  public boolean isDialogShowing() {
    return this.isShowing();
  }

  /**
   * The X and Y scale run from 0 to 1 over 450 ms with an overshoot, while alpha fades in over the
   * first 100 ms, all in parallel.
   */
  protected void startEnterAnimation() {
    if (animationView == null) {
      return;
    }
    OvershootInterpolator2 interpolator = new OvershootInterpolator2(1.46f);

    ObjectAnimator enterXAnim = ObjectAnimator.ofFloat(contentView, "scaleX", new float[]{0.f, 1.f});
    ObjectAnimator enterYAnim = ObjectAnimator.ofFloat(contentView, "scaleY", new float[]{0.f, 1.f});
    enterXAnim.setInterpolator(interpolator);
    enterYAnim.setInterpolator(interpolator);
    enterXAnim.setDuration(450);
    enterYAnim.setDuration(450);

    Interpolator alphaInterpolator = new LinearInterpolator();
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", new float[]{0, 1f});
    alphaAnim.setInterpolator(alphaInterpolator);
    alphaAnim.setDuration(100);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(enterXAnim, enterYAnim, alphaAnim);
    animatorSet.start();
  }

  /**
   * With no animation view, the dialog just dismisses. Otherwise it builds a 150 ms shrink to half
   * size plus a fade out, and dismiss is called when the set starts rather than when it ends.
   */
  protected void startExitAnimation() {
    if (animationView == null) {
      if (isShowing()) {
        dismiss();
      }
      return;
    }
    ObjectAnimator enterXAnim = ObjectAnimator.ofFloat(contentView, "scaleX", new float[]{1.f, 0.5f});
    ObjectAnimator enterYAnim = ObjectAnimator.ofFloat(contentView, "scaleY", new float[]{1.f, 0.5f});
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", new float[]{1f, 0.f});

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(enterXAnim, enterYAnim, alphaAnim);
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (isShowing()) {
          dismiss();
        }

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animatorSet.setDuration(150);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.start();

  }

  /**
   * Polls the download progress and posts it to the handler until the
   * download stops or the poller is cancelled.
   */
  class ProgressPoller extends Thread {

    /**
     * One instance is refilled on every poll, so each message copies its fields into arg1 and arg2
     * instead of sending the object.
     */
    DownloadProgress progress = new DownloadProgress();
    /**
     * Volatile so a cancel set on another thread is seen by the polling loop.
     */
    volatile boolean cancelled = false;

    @Override
    public void run() {
      while (true) {
        try {
          // The sleep comes first, so the first update arrives about 1.5 s after start. An
          // interrupt is swallowed and only cuts that one wait short.
          sleep(1500);
        } catch (Exception e) {
        }
        // The loop ends as soon as the task reports it is no longer downloading, and only then can
        // message 2 follow.
        if (!downloadTask.isDownloading()) {
          break;
        }

        downloadTask.getProgress(progress);
        Message message = handler.obtainMessage(1);
        message.arg1 = progress.downloaded;
        message.arg2 = progress.total;
        // The flag is checked after the progress is read. A cancel seen here drops the pending
        // update and also the final message 2.
        synchronized (this) {
          if (cancelled) {
            break;
          }
          handler.sendMessage(message);
        }
      }

      // Only a poller that ends because the download stopped triggers the upgrade animation. A
      // cancelled one sends nothing more.
      if (!cancelled) {
        handler.sendEmptyMessage(2);
      }
    }
  }
}
