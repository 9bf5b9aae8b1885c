/*
 * Decides whether the task's file already exists so the run can stop early. If an earlier step set
 * context.filePath, or the task reports itself downloaded and no recheck is forced, it sets an end
 * status and does not call the next step. Otherwise it continues, and first wipes runtime state
 * and files when this is not the first attempt.
 */
package com.ss.android.socialbase.downloader.chain;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.constants.RunStatus;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.task.AbstractDownloadStep;
import com.ss.android.socialbase.downloader.task.ThrowingRunnable;
import com.ss.android.socialbase.downloader.utils.DownloadFileUtils;

public class DownloadCheckFileExistModule extends AbstractDownloadStep {

    @Override
    public void execute(ThrowingRunnable nextRunnable) throws BaseException {
        if (com.ss.android.socialbase.downloader.trace.ModuleTracer.isEnabled()) {
            com.ss.android.socialbase.downloader.trace.ModuleTracer.log("DownloadCheckFileExistModule", downloadInfo.getId(), "proceed", "Run");
        }
        // With a filePath already set, the run ends here unless a forced recheck finds the file
        // missing or invalid.
        if (!TextUtils.isEmpty(context.filePath)) {
            if (downloadInfo.forceRecheck) {
                context.fileExists = DownloadFileUtils.verifyExistingFile(downloadInfo, downloadInfo.recheckMode);
            }
            if (!downloadInfo.forceRecheck || context.fileExists) {
                resolveEndStatus(context);

                return;
            }
        }
        if (downloadInfo.forceRecheck || !downloadInfo.isFileDownloaded()) {
            // A repeat attempt starts from a clean state, and the reset is persisted before later
            // steps run.
            if (downloadInfo.attemptCount > 1) {
                downloadInfo.resetRuntimeState();
                DownloadFileUtils.cleanUpFiles(downloadInfo);
                downloader.updateDownloadInfo(downloadInfo);
            }
            nextRunnable.execute();
        } else {
            // Using the task's own save path makes resolveEndStatus pick RUN_STATUS_END_RIGHT_NOW.
            context.filePath = downloadInfo.savePath;
            context.fileName = downloadInfo.fileName;
            resolveEndStatus(context);

            return;
        }
    }

    /**
     * Requires context.filePath to be non-null. A path equal to the task's savePath gives
     * END_RIGHT_NOW, which DownloadBeginModule reports through onEndRightNow. Any other path gives
     * END_FOR_FILE_EXIST, which it reports through onFileExists with the stored name and path.
     */
    public static void resolveEndStatus(DownloadContext context) {
        if (context.filePath.equals(context.downloadInfo.savePath)) {
            context.runStatus = RunStatus.RUN_STATUS_END_RIGHT_NOW;
        } else {
            context.runStatus = RunStatus.RUN_STATUS_END_FOR_FILE_EXIST;
        }
        context.downloadInfo.endedForExistingFile = true;
    }
}
