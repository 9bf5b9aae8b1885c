/*
 * Shows an update prompt whose title, changelog lines, toggle and permission checkbox are filled
 * from the shared UpdateInfo instance each time bindContent runs. bindContent takes a snapshot of
 * the download state (forced, already downloaded file, download completed) and wires the confirm
 * button, the title view and the dismiss listener to act on that snapshot. These handlers share
 * the confirmed flag, so the dismiss listener reports a cancel only when the dialog closes without
 * one of the flagged actions. showDialog records the show time in private preferences and reports
 * the show.
 */
package com.ss.android.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

class UpdateDialog2 extends UpgradeProgressDialog implements Showable {
    private SharedPreferences prefs;
    /**
     * Cleared on every bind and set by the confirm button and by the title view's install and
     * download paths; the dismiss listener reads it.
     */
    public boolean confirmed;
    /**
     * Shared click handler that flips the toggle's selected state; applyToggle later reads that
     * state to enable or disable the option.
     */
    private final View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
        }
    };

    UpdateDialog2(Context context, boolean forceUpdate) {
        super(context, forceUpdate);
        // Preferences are opened at construction so prefs is already set when showDialog writes to
        // it.
        loadPrefs(context);
    }

    private void loadPrefs(Context context) {
        prefs = context.getSharedPreferences("upgrade_dialog.prefs", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is bound only after the superclass has created the dialog.
        bindContent();
    }

    @Override
    void bindContent() {
        super.bindContent();
        // Each bind reads the current shared instance; when there is none, only the superclass
        // binding runs and the rest of the views are left untouched.
        UpdateInfo info = UpdateInfo.getInstance();
        downloadTask = info;
        if (info == null)
            return;

        // Reset so that each rebind starts a fresh cancel check for the dismiss listener.
        confirmed = false;
        // forceUpdate needs both the task's forced flag and cancelable; these three values are
        // captured by the click handlers below, so they hold the state at bind time, not at click
        // time.
        boolean forceUpdate = downloadTask.isForceUpdate() && cancelable;
        boolean hasMiddleAdLP = downloadTask.getDownloadedFile() != null;
        boolean isDownloadCompleted = downloadTask.isDownloadCompleted();

        String titleText = downloadTask.getDownloadedChangelog();
        String changelog = downloadTask.getChangelog();
        String title = downloadTask.getButtonText();
        // Without a downloaded file the regular changelog is used; with one, the downloaded
        // changelog is used even if it is empty. Example: no file and changelog "Fix A\n\nFix B"
        // gives two item views, because the empty middle line is skipped.
        if (!hasMiddleAdLP)
            titleText = changelog;

        if (!TextUtils.isEmpty(titleText)) {
            if (titleText.contains("\n")) {
                String[] titleArray = titleText.split("\n");
                for (String aTitleArray : titleArray) {
                    if (TextUtils.isEmpty(aTitleArray)) {
                        continue;
                    }
                    ChangelogItemView changelogItemView = new ChangelogItemView(context);
                    changelogItemView.setChangelog(aTitleArray);
                    changelogContainer.addView(changelogItemView);
                }

            } else {
                ChangelogItemView changelogItemView = new ChangelogItemView(context);
                changelogItemView.setChangelog(titleText);
                changelogContainer.addView(changelogItemView);
            }
        }

        String tips = downloadTask.installText;
        // Install text becomes the title only once the download is complete, with its line breaks
        // removed, so "Tap\nto install" shows as "Tapto install".
        if (!TextUtils.isEmpty(tips) && isDownloadCompleted) {
            if (tips.contains("\n"))
                titleView.setText(tips.replace("\n", ""));
            else
                titleView.setText(tips);
        } else if (forceUpdate) {
            titleView.setText(hasMiddleAdLP ? 2131886879 : 2131886875);
        }

        // A non-empty button text overrides whatever title was set above.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);

        String sizeText = downloadTask.getSubtitleText();
        if (!TextUtils.isEmpty(sizeText)) {
            subtitleText.setText(sizeText);
            com.bytedance.common.utility.p.a(subtitleText, View.VISIBLE);
        } else {
            com.bytedance.common.utility.p.a(subtitleText, View.INVISIBLE);
        }

        String subTitle = downloadTask.getContentText();
        if (!TextUtils.isEmpty(subTitle)) {
            contentView.setText(subTitle);
        } else {
            // The default content is chosen by the task's own forced flag, not by the combined
            // forceUpdate value.
            if (downloadTask.isForceUpdate()) {
                contentView.setText(2131886881);
            } else
                contentView.setText(2131886882);
        }

        // The toggle is set up only for non-forced updates with no downloaded file; otherwise its
        // selection, visibility and click handler keep whatever they had.
        if (!forceUpdate && !hasMiddleAdLP) {
            downloadTask.refreshToggleState();

            if (downloadTask.isToggleSelected()) {
                toggleView.setSelected(true);
            } else {
                toggleView.setSelected(false);
            }
            if (downloadTask.isToggleVisible()) {
                learnMoreText.setText(downloadTask.getToggleText());
                com.bytedance.common.utility.p.a(toggleView, View.VISIBLE);
            } else {
                com.bytedance.common.utility.p.a(toggleView, View.GONE);
            }
            toggleView.setOnClickListener(toggleListener);
        }
        if (permissionContainer != null) {
            // The permission option is hidden and deselected whenever the toggle is visible or the
            // session turns the option off, so the two are never both shown.
            if (toggleView.getVisibility() == View.VISIBLE || !UpdateSession.getInstance().isPermissionOptionEnabled()) {
                permissionContainer.setVisibility(View.GONE);
                permissionContainer.setSelected(false);
            } else {
                permissionContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                    }
                });
                permissionContainer.setVisibility(View.VISIBLE);
                // Starts selected unless the session says the permission is unchecked.
                if (UpdateSession.getInstance().isPermissionUnchecked()) {
                    permissionContainer.setSelected(false);
                } else {
                    permissionContainer.setSelected(true);
                }
                String text = UpdateSession.getInstance().getPermissionText();
                if (permissionText != null && !TextUtils.isEmpty(text)) {
                    permissionText.setText(text);
                }
            }
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a forced update this button exits the app through the configured exit
                // handler; otherwise it tells the manager the update was cancelled.
                if (forceUpdate) {
                    IUpdateConfig updateConfig = com.bytedance.news.common.service.manager.d.a(IUpdateConfig.class);
                    if (updateConfig != null) {
                        updateConfig.getUpdateConfig().getExitHandler().forceExitApp(getContext());
                    }
                } else {
                    UpdateManager2.getInstance().notifyCancel();
                }
                if (!forceUpdate && !hasMiddleAdLP) {
                    applyToggle(info);
                }
                if (permissionContainer != null && permissionContainer.getVisibility() == View.VISIBLE) {
                    // Event 8 carries the session's stored permission status and is sent only when
                    // the permission option was on screen.
                    UpdateReporter.report(8, null, UpdateReporter.ReportParamsBuilder.create().put("permission_status", String.valueOf(UpdateSession.getInstance().getPermissionStatus())).params);
                }
                // Setting confirmed before dismissing stops the dismiss listener from sending a
                // second cancel report, since reportCancel is already sent here.
                confirmed = true;
                info.reportCancel(cancelable);
                dismissDialog();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A completed download goes straight to install and skips the permission and
                // download steps.
                if (isDownloadCompleted) {
                    downloadTask.startInstall(getContext());
                    confirmed = true;
                    dismissDialog();
                    return;
                }
                if (permissionContainer != null && permissionContainer.getVisibility() == View.VISIBLE) {
                    UpdateSession.getInstance().setPermissionChecked(permissionContainer.isSelected());
                    // Stores the user's permission choice and reports event 7 with status 1 for
                    // selected and 2 for not selected.
                    UpdateReporter.report(7, null, UpdateReporter.ReportParamsBuilder.create().put("permission_status", String.valueOf(permissionContainer.isSelected() ? 1 : 2)).params);
                }
                // If the task will not start, the dialog closes without setting confirmed, so the
                // dismiss listener reports a cancel.
                if (!downloadTask.canStartDownload()) {
                    dismissDialog();
                    return;
                }
                downloadStarted = true;
                downloadTask.onUpdateConfirmed();

                File file = downloadTask.getDownloadedFile();
                // An already downloaded file is installed at once; otherwise a download begins,
                // and only a forced update starts polling and shows progress from 0 of 100 in this
                // dialog.
                if (file != null) {
                    downloadTask.prepareInstall();
                    downloadTask.installApk(context, file);
                } else {
                    downloadTask.startDownload();
                    if (forceUpdate) {
                        (new ProgressPollThread()).start();
                        showDownloadProgress(0, 100);
                    }
                }

                confirmed = true;
                info.reportConfirm(cancelable);
                if (!forceUpdate && !hasMiddleAdLP) {
                    applyToggle(info);
                }
                // A non-forced update goes on downloading in the background and the dialog closes;
                // a forced one stays open to show progress.
                if (!forceUpdate) {
                    com.bytedance.common.utility.p.a(context, 2131886877);
                    UpdateManager2.getInstance().notifyBackgroundDownload();
                    dismissDialog();
                }
            }
        });

        // Reports a cancel only when no handler set confirmed, covering dismissals that did not
        // come from the actions above.
        dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!confirmed) {
                    downloadTask.reportCancel(cancelable);
                }
            }
        };
    }

    /**
     * Maps the toggle's selected state onto the update info; a null info is ignored.
     */
    public void applyToggle(UpdateInfo updateInfo) {
        if (updateInfo == null)
            return;
        if (toggleView.isSelected()) {
            updateInfo.enableToggleOption();
        } else {
            updateInfo.disableToggleOption();
        }
    }

    @Override
    public void showDialog() {
        // Shows the dialog first, then saves the current time in milliseconds under
        // last_show_timestamp with an asynchronous apply, then reports the show with the
        // cancelable flag.
        show();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("last_show_timestamp", System.currentTimeMillis());
            editor.apply();
        }
        downloadTask.reportShow(cancelable);
    }

    @Override
    public boolean isDialogShowing() {
        return isShowing();
    }
}
