/*
 * Base lifecycle callbacks for an upgrade task that track whether the task is running and watch
 * the remote controller's process through a binder death recipient. onTaskStart marks the task as
 * running, and onTaskStartInHunter links the death recipient to a live remote controller. A death
 * before the task stops is reported as onTaskStop with end code 12288 from an executor thread.
 * onTaskStop marks the task as stopped, unlinks from a live controller and clears ThanosV2's
 * started flag. By default, entry upload continues and upgrade selection takes the first
 * custom-rule entry, while subclasses must decide download, synthesis and both install steps.
 */
package com.bytedance.thanos.v2.callback;

import android.os.IBinder;
import android.os.RemoteException;

import com.WindowHelper;
import com.bytedance.thanos.common.util.ExecutorHolder;
import com.bytedance.thanos.v2.ThanosV2;
import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.thanos.v2.controller.SelectPackageController;
import com.bytedance.thanos.v2.info.UpgradeInfoListCarrier;

public abstract class ThanosTaskLifecycleCallbacks implements IThanosTaskLifecycleCallbacks {

    public static final class DetailCode {

        public static final class RequestFailed {
        }

        public static final class UpgradeInfoInvalid {
        }

        public static final class DownloadFailed {
        }

        public static final class PatchFailed {
        }

        public static final class HotUpdateFailed {
        }
    }

    public static final class EndCode {
    }

    /**
     * binderDied hands its work to an executor. The stopped flag is checked when that work runs,
     * so a death after a normal stop reports nothing, and a reported death carries detail code -1
     * and no error message.
     */
    public final class DeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            ExecutorHolder.execute(new Runnable() {
                @Override
                public void run() {
                    if (mIsTaskStopped == true) {
                        return;
                    }
                    onTaskStop(12288, "Hunter进程意外终止", -1, null);
                }
            });
        }
    }

    private final DeathRecipient mDeathRecipient = new DeathRecipient();
    /**
     * The flag starts true, so a death is ignored until onTaskStart has run.
     */
    public boolean mIsTaskStopped = true;
    /**
     * Set only for a live remote controller, so that onTaskStop can unlink the death recipient
     * from it.
     */
    private InteractiveController mPingController = null;

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onTaskStart() {
        this.mIsTaskStopped = false;
    }

    @Override
    public final void onTaskStartInHunter(InteractiveController controller) {
        // A null or local controller gets no death watch, and the method returns without linking.
        if (controller == null || controller.isRemoteController() == false) {
            return;
        }

        // A controller that is already dead is reported as a stop right away instead of being
        // linked.
        if (controller.isControllerAlive() == false) {
            onTaskStop(12288, "Hunter 进程意外终止", -1, null);
            return;

        }

        // The controller is stored before linking, so a failed link still lets onTaskStop see it.
        // onTaskStop checks that the controller is alive before unlinking.
        this.mPingController = controller;
        try {
            controller.linkToRemoteDeath(mDeathRecipient, 0);
        } catch (RemoteException e) {
            onTaskStop(12288, "Hunter 进程意外终止", -1, null);
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onPrepareToUploadEntryInfo(InteractiveController controller) {
        try {
            // By default the task continues unchanged; a RemoteException is only logged.
            controller.continueExecution();
        } catch (RemoteException e) {
            WindowHelper.log("thanos-v2", "onPrepareToUploadEntryInfo: catchException: ",e);
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectUpgrade(boolean isOnlyRemoteConfig, UpgradeInfoListCarrier upgradeInfoList, SelectPackageController selectPackageController) {
        try {
            // Picks the first custom-rule entry. If the list is empty or any call throws, the
            // throwable is logged and execution is continued without a selection.
            selectPackageController.selectUpgradeInfo(upgradeInfoList.getCustomRuleUpgradeInfoList().get(0));
            selectPackageController.continueExecution();

        } catch (Throwable throwable) {
            WindowHelper.log("thanos-v2", "onSelectUpgrade: catchException: ", throwable);
            try {
                // The second continueExecution has its own catch, so a failure here is also only
                // logged and nothing is thrown to the caller.
                selectPackageController.continueExecution();
            } catch (Throwable t) {
                WindowHelper.log("thanos-v2", "onSelectUpgrade: continueExecution: catchException: ", t);
            }
        }
    }

    /**
     * Subclasses must decide whether the download proceeds, given the size already downloaded and
     * the controller for this step.
     */
    @Override
    public abstract void onPrepareToDownload(boolean isOnlyRemoteConfig, long downloadedSize, InteractiveController interactiveController);

    @Override
    public void onDownloadFinished(String filePath) {
    }

    @Override
    public abstract void onPrepareToSynthesize(InteractiveController interactiveController);

    @Override
    public void onSynthesizeFinished(String patchFilePath) {
    }

    @Override
    public abstract void onPrepareToHotUpdateInstall(int installType, InteractiveController controller);

    @Override
    public abstract void onReadyToOverwriteInstall(String apkFilePath);


    @Override
    public void onHotUpdateInstalled() {

    }

    @Override
    public void onTaskStop(int endCode, String message, int detailCode, String errorMessage) {
        // The flag is set first, so a death-recipient task still pending sees the stop and does
        // not report it a second time.
        this.mIsTaskStopped = true;
        if (mPingController != null && mPingController.isRemoteController() == true) {
            if (mPingController.isControllerAlive()) {
                this.mPingController.unLinkToRemoteDeath(mDeathRecipient, 0);
            }

        }
        // This runs on every stop, whether or not a controller was linked.
        ThanosV2.setAlreadyStartedThanosTask(false);

    }

    @Override
    public void onUploadEntryInfoFinished(boolean isSuccess) {

    }
}
