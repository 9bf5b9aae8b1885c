/*
 * Runs the remaining steps of the chain and turns however they end into a handler callback for the
 * task. It announces the start to the handler and then executes the next step. A BaseException is
 * kept as it is, and any other throwable is wrapped with code 1000. The finally block then reads
 * context.runStatus, which later steps may have set, and chooses between the cancel, pause,
 * intercept, end-now, file-exists, error and completion callbacks. Last, it clears
 * context.running.
 */
package com.ss.android.socialbase.downloader.chain;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.impls.RetryScheduler;
import com.ss.android.socialbase.downloader.task.AbstractDownloadStep;
import com.ss.android.socialbase.downloader.task.ThrowingRunnable;
import com.ss.android.socialbase.downloader.utils.DownloadFileUtils;

public class DownloadBeginModule extends AbstractDownloadStep {

    @Override
    public void execute(ThrowingRunnable nextRunnable) throws BaseException {
        if (com.ss.android.socialbase.downloader.trace.ModuleTracer.isEnabled()) {
            com.ss.android.socialbase.downloader.trace.ModuleTracer.log("DownloadBeginModule", downloadInfo.getId(), "proceed", "Run");
        }
        // This return comes before the try, so no end callback is dispatched and context.running
        // is left unchanged.
        if (shouldStop()) {
            return;
        }
        BaseException taskException = null;
        try {
            downloadHandler.onStart();
            nextRunnable.execute();
        } catch (BaseException e) {
            e.printStackTrace();
            taskException = e;
        } catch (Throwable th) {
            taskException = new BaseException(1000, th);
        } finally {
            // This runs even when onStart itself throws, so that failure is also dispatched.
            endTask(taskException);
        }
    }

    private void endTask(BaseException baseException) {
        if (com.ss.android.socialbase.downloader.trace.ModuleTracer.isEnabled()) {
            com.ss.android.socialbase.downloader.trace.ModuleTracer.log("DownloadBeginModule", downloadInfo.getId(), "onDownloadTaskEnd", "RunStatus: " + context.runStatus);
        }
        try {
            dispatchStatus(baseException);
        } catch (BaseException e) {
            downloadHandler.onError(e);
        } catch (Throwable th) {
            downloadHandler.onError(new BaseException(1046, th));
        }
        // The flag is cleared whether or not dispatch threw, because both catch blocks absorb the
        // failure.
        context.running = false;
    }

    private void dispatchStatus(BaseException baseException) throws BaseException {
        // The run status takes priority over the exception: a task marked canceled that also threw
        // reports onCanceled, and the exception reaches onError only in the default branch.
        switch (context.runStatus) {
            case RUN_STATUS_CANCELED:
                downloadHandler.onCanceled();
                break;
            case RUN_STATUS_PAUSE:
                downloadHandler.onPaused();
                break;
            case RUN_STATUS_INTERCEPT:
                downloadHandler.onIntercepted();
                break;
            // No callback is made for this status.
            case RUN_STATUS_WAITING_ASYNC_HANDLER:
                break;
            case RUN_STATUS_END_RIGHT_NOW:
                downloadHandler.onEndRightNow();
                break;
            case RUN_STATUS_END_FOR_FILE_EXIST:
                downloadHandler.onFileExists(context.fileName, context.filePath);
                break;
            default:
                if (baseException != null) {
                    downloadHandler.onError(baseException);
                } else {
                    completeTask();
                }
                break;
        }
    }

    private void completeTask() {
        if (downloadInfo.needsCompletionRecord()) {
            downloadInfo.completionRecord = downloadInfo.getCompletionRecord();
        }
        downloadHandler.onCompleted();
        // The status is read after onCompleted. A status of -1 resets the runtime state, persists
        // the task, reports success to the cache and cleans up its files; any other status only
        // asks the retry scheduler to act.
        if (downloadInfo.getStatus() == -1) {
            downloadInfo.resetRuntimeState();
            downloader.updateDownloadInfo(downloadInfo);
            downloader.onDownloadSucceeded(downloadInfo.getId());
            DownloadFileUtils.cleanUpFiles(downloadInfo);
        } else {
            RetryScheduler.getInstance().scheduleRetryWhenHasTaskSucceed();
        }
    }
}
