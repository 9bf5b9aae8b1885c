/*
 * Gives update dialogs a shared layout and progress display: onCreate sets up an untitled,
 * centered window and looks up the views that subclasses fill in through bindContent. A
 * ProgressPollThread checks updateInfo every 1.5 seconds while it reports downloading and posts
 * progress messages to uiHandler. handleMsg turns message 1 into a percentage label and message 2
 * into a fresh bindContent call once the download is no longer running.
 */
package com.ss.android.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brisabex.hippo.R;
import com.bytedance.common.utility.collection.WeakHandler;

/**
 * 版本更新对话框基类
 *
 */
public abstract class UpdateDialogBase extends Dialog implements WeakHandler.IHandler {

    /**
     * Created in onCreate with this dialog as its handler, so a poll thread should start only
     * after onCreate.
     */
    protected Handler uiHandler;
    /**
     * Read by the poll thread on every pass, so it must be set before the thread starts.
     */
    protected UpdateInfo updateInfo;
    protected boolean downloading;
    protected String eventTag = "upgrade_pop";

    UpdateDialogBase(Context context) {
        super(context);
    }

    protected TextView titleView;
    protected TextView contentView;
    protected TextView confirmButton;
    protected View progressLayout;
    protected View progressDivider;
    protected View progressContainer;
    protected TextView updateButton;
    protected TextView progressPercentText;
    protected TextView toggleView;
    protected TextView learnMoreText;

    protected View permissionContainer;
    protected TextView permissionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131624735);
        getWindow().setBackgroundDrawableResource(2131232617);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        uiHandler = new WeakHandler(this);

        titleView = findViewById(R.id.ayo);
        confirmButton = findViewById(R.id.s3);
        contentView = findViewById(R.id.rv);
        progressLayout = findViewById(R.id.a4m);
        progressDivider = findViewById(R.id.a4k);
        progressContainer = findViewById(R.id.a4t);
        updateButton = findViewById(R.id.a4n);
        progressPercentText = findViewById(R.id.a4u);
        toggleView = findViewById(R.id.a40);
        learnMoreText = findViewById(R.id.a46);
        // The learn-more label takes the toggle's paint flags with underline added.
        learnMoreText.setPaintFlags(toggleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        permissionContainer = findViewById(R.id.f3);
        permissionText = findViewById(R.id.a4b);
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages with other codes are ignored.
        if (msg.what == 1)
            updateProgress(msg.arg1, msg.arg2);
        else if (msg.what == 2)
            onPollFinished();
    }

    /**
     * The poll thread puts the current amount in arg1 and the total in arg2, so max holds current
     * and progress holds total here; for example, 30 of 60 gives 50%, and anything above 99, such
     * as 70 of 60, is shown as 99%.
     */
    private void updateProgress(int max, int progress) {
        updateButton.setVisibility(View.GONE);
        progressDivider.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        toggleView.setVisibility(View.VISIBLE);
        progressPercentText.setVisibility(View.VISIBLE);
        // a small initial value once data has arrived but the total is still unknown
        int percentage = max > 0 ? 5 : 0;
        if (progress > 0) {
            percentage = (int) ((float) max / progress * 100);
            percentage = percentage > 99 ? 99 : percentage;
        }
        progressPercentText.setText(percentage + "%");
    }

    private void onPollFinished() {
        bindContent();
    }

    // Polls the download progress and forwards it to the UI handler
    class ProgressPollThread extends Thread {
        DownloadProgress progress = new DownloadProgress();
        volatile boolean stopped = false;

        @Override
        public void run() {
            while (true) {
                try {
                    // The 1.5-second pause comes before each check, and an interrupted sleep is
                    // swallowed rather than ending the loop.
                    Thread.sleep(1500);
                } catch (Exception e) {
                }
                // The loop ends as soon as the download stops running, which leads to message 2
                // below.
                if (updateInfo.isDownloading()) {
                    updateInfo.getProgress(progress);
                } else {
                    break;
                }
                Message msg = uiHandler.obtainMessage(1);
                msg.arg1 = progress.current;
                msg.arg2 = progress.total;

                // The stopped check and the send happen under the thread's own lock, so code that
                // sets stopped while holding that lock cannot have a progress message sent after
                // it.
                synchronized (this) {
                    if (stopped) {
                        break;
                    }
                    uiHandler.sendMessage(msg);
                }
            }
            // A stopped poll sends no finish message, so bindContent does not run again.
            if (!stopped) {
                uiHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Implemented by subclasses to fill the views; it also runs again on the handler's thread when
     * polling ends.
     */
    abstract void bindContent();
}
