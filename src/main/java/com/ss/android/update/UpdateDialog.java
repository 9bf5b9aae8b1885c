/*
 * Shows a centered update prompt that the user cannot cancel; it lists the changelog lines and
 * lets the user close it, postpone the update or install it. onCreate binds the views and then, in
 * order, runs the enter animation, starts the looping Lottie animation and fills in the content.
 * setupContent reads the shared UpdateInfo and UpdateSession singletons. Each button first checks
 * isClickIntercepted, then reports the choice to UpdateInfo, and finally calls startExitAnimation,
 * which dismisses the dialog. showUpdate is the Showable entry point: it shows the dialog and
 * passes the priority to UpdateInfo.
 */
package com.ss.android.update;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brisabex.hippo.R;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.ss.android.agilelogger.ALog;

import java.io.File;

public class UpdateDialog extends Dialog implements WeakHandler.IHandler, Showable {
  protected ImageView icon;
  protected TextView titleView;
  protected TextView descriptionView;
  protected LinearLayout contentContainer;
  protected LottieAnimationView animationView;

  protected Handler handler;
  protected Context context;
  /**
   * Assigned in setupContent, so it stays null until onCreate has run.
   */
  public UpdateInfo updateInfo;
  /**
   * False until the first full pass of the Lottie animation. The update listener sets it so that
   * the loop range is narrowed only once.
   */
  protected boolean animationDone;
  private View contentRoot;
  protected TextView installButton;
  protected TextView laterButton;
  private IUpdateConfig updateConfig;

  public UpdateDialog(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // Must come before setContentView, because Android rejects window features requested after
    // content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2131623989);
    Window window = this.getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(2131232617);
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
      window.setWindowAnimations(2131952520);
    }

    // Back presses and outside taps are ignored, so the button handlers below end the dialog
    // through startExitAnimation.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    handler = new WeakHandler(this);

    contentRoot = findViewById(R.id.a4w);
    icon = findViewById(R.id.a4o);
    titleView = findViewById(R.id.a4y);
    descriptionView = findViewById(R.id.a4z);
    contentContainer = findViewById(R.id.a4r);
    animationView = findViewById(R.id.a4v);
    installButton = findViewById(R.id.iq);
    laterButton = findViewById(R.id.ip);

    // The views must be bound before these calls, because each one reads the fields assigned just
    // above.
    startEnterAnimation();
    setupAnimation();
    setupContent();
  }

  protected void setupContent() {
    updateConfig = com.bytedance.news.common.service.manager.d.a(IUpdateConfig.class);
    updateInfo = UpdateInfo.getInstance();
    // With no UpdateInfo the method returns before any changelog rows or click listeners are
    // added.
    if (updateInfo == null) {
      return;
    }
    // Fallback order: UpdateInfo's whats-new text, then the session's whatsNew, then a string
    // resource.
    String updateMsg;
    if (!TextUtils.isEmpty(updateInfo.getWhatsNew())) {
      updateMsg = updateInfo.getWhatsNew();
    } else if (!TextUtils.isEmpty(UpdateSession.getInstance().whatsNew)) {
      updateMsg = UpdateSession.getInstance().whatsNew;
    } else {
      updateMsg = context.getResources().getString(2131886417);
    }

    // Example: "Fixes\n\nFaster start" splits into three parts. The empty middle part is skipped,
    // so two ChangelogItemViews are added.
    String[] lines = updateMsg.split("\n");
    for (String line : lines) {
      if (!TextUtils.isEmpty(line)) {
        ChangelogItemView wItem = new ChangelogItemView(context);
        wItem.setContent(line);
        contentContainer.addView(wItem);
      }
    }

    String value = updateInfo.getDescription();
    if (!TextUtils.isEmpty(value)) {
      descriptionView.setText(value);
      com.bytedance.common.utility.p.a(descriptionView, View.VISIBLE);
    } else {
      com.bytedance.common.utility.p.a(descriptionView, View.INVISIBLE);
    }

    // The icon acts as the close control. Unlike "later", it also marks the session as handled.
    icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickAgent.onClick(view);
        if (isClickIntercepted(view)) {
          return;
        }
        updateInfo.onCloseClick();
        UpdateSession.getInstance().onUpdateHandled();
        startExitAnimation();
      }
    });

    laterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickAgent.onClick(view);
        if (isClickIntercepted(view)) {
          return;
        }
        updateInfo.onLaterClick();
        startExitAnimation();
      }
    });

    installButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickAgent.onClick(view);
        if (isClickIntercepted(view)) {
          return;
        }
        updateInfo.onInstallClick();
        // The file is fetched before prepareInstall. If it is null, no install intent is started
        // and the dialog just exits.
        File file = updateInfo.getDownloadedApkFile();
        updateInfo.prepareInstall();
        if (file != null) {
          updateInfo.onApkFileReady();
          try {
            // An exception from building or starting the intent is logged and reported with code
            // 10, and the dialog still exits below. Status 9 and onUpdateHandled are recorded only
            // when startActivity returns normally.
            Intent intent = ApkInstaller.getInstallIntent(getContext(), file);
            getContext().startActivity(intent);
            UpdateReporter.reportStatus(9);
            UpdateSession.getInstance().onUpdateHandled();
          } catch (Exception e) {
            e.printStackTrace();
            UpdateReporter.reportError(10, e.getMessage());
          }
        }
        startExitAnimation();
      }
    });
  }

  // Lets the global touch interceptor swallow a click before it is handled.
  private static boolean isClickIntercepted(View view) {
    // Any exception from the interceptor is logged and treated as "not intercepted", so the click
    // still goes ahead.
    try {
      ALog.i("TouchInterceptor", "hit onClick");
      if (TouchInterceptor.Companion.isIntercepted(view)) {
        return true;
      }
    } catch (Exception e) {
      ALog.e("TouchInterceptor", e);
    }
    return false;
  }

  protected void setupAnimation() {
    animationView.setAnimation("upgrade.json");
    animationView.e();
    // The first pass plays the whole animation.
    animationView.setRepeatCount(ValueAnimator.INFINITE);

    animationView.a(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // After the first full run, keep looping only the tail of the animation.
        if (!animationDone) {
          // The fraction reaches 1 on the last frame of a pass. From then on the loop runs from
          // 0.33 to 1, so the first third plays only once.
          if (valueAnimator != null && valueAnimator.getAnimatedFraction() == 1f) {
            animationView.setMinProgress(0.33f);
            animationView.setMaxProgress(1f);
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationDone = true;
          }
        }
      }
    });
    // Runs on every dismissal, whichever button caused it.
    this.setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        animationView.j();
      }
    });
  }

  @Override
  public void showUpdate(int priority) {
    // On the first call, show() triggers onCreate and setupContent, so updateInfo is assigned
    // before onDialogShown is called on it.
    show();
    updateInfo.onDialogShown(priority);
  }

  @Override
  public boolean isDialogShowing() {
    return isShowing();
  }

  protected void startEnterAnimation() {
    if (animationView == null) return;

    // Scale goes from 0 to 1 over 450 ms with the overshoot curve, while alpha reaches 1 after 100
    // ms, so the panel is opaque long before the scale settles.
    OvershootInterpolator2 interpolator = new OvershootInterpolator2(1.46f);
    ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(contentRoot, "scaleX", 0F, 1F);
    ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(contentRoot, "scaleY", 0F, 1F);
    scaleAnimX.setInterpolator(interpolator);
    scaleAnimY.setInterpolator(interpolator);
    scaleAnimX.setDuration(450);
    scaleAnimY.setDuration(450);

    ObjectAnimator animAlpha = ObjectAnimator.ofFloat(contentRoot, "alpha", 0F, 1F);
    animAlpha.setInterpolator(new LinearInterpolator());
    animAlpha.setDuration(100);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(scaleAnimX, scaleAnimY, animAlpha);
    animatorSet.start();
  }

  protected void startExitAnimation() {
    // Without the animation view the dialog is dismissed at once, with no animation.
    if (animationView == null) {
      if (UpdateDialog.this.isShowing()) {
        UpdateDialog.this.dismiss();
      }
      return;
    }

    // Shrinks to half size and fades to transparent. The dismiss is issued from onAnimationStart.
    ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(contentRoot, "scaleX", 1F, 0.5F);
    ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(contentRoot, "scaleY", 1F, 0.5F);
    ObjectAnimator animAlpha = ObjectAnimator.ofFloat(contentRoot, "alpha", 1F, 0F);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(scaleAnimX, scaleAnimY, animAlpha);

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        if (UpdateDialog.this.isShowing()) {
          UpdateDialog.this.dismiss();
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

    // The set's duration applies 150 ms to all three child animators.
    animatorSet.setDuration(150);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.start();
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  public void handleMsg(Message msg) {

  }

}
