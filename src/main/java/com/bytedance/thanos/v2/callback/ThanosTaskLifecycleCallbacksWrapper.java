/*
 * Delivers update-task lifecycle events either to a local ThanosTaskLifecycleCallbacks or, once
 * unparceled in another process, through a binder to the process that parceled it. Each event
 * method picks a path: when mOnlyUseInCurProcess is set or mRemote is null, it posts the call to
 * the main thread through the shared handler; otherwise it makes a binder call on mRemote. Event
 * methods that carry a controller block the calling thread under the controller's lock until a
 * nonzero interactive result is set. Parceling writes this object as a strong binder, and the
 * Parcel constructor rebuilds only mRemote from it.
 */
package com.bytedance.thanos.v2.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.thanos.v2.controller.SelectPackageController;
import com.bytedance.thanos.v2.info.UpgradeInfoListCarrier;

/**
 * As a Stub, this object is also the receiving end of binder calls, so incoming calls run the same
 * event methods and reach mBaseCallback on this side.
 */
public final class ThanosTaskLifecycleCallbacksWrapper extends IThanosTaskLifecycleCallbacks.Stub
        implements Parcelable {

    /**
     * Local target for posted calls, set only by the public constructors and left null by the
     * Parcel constructor.
     */
    public ThanosTaskLifecycleCallbacks mBaseCallback;
    /**
     * Set only by the Parcel constructor; asInterface yields the local object when the binder
     * lives in this process and a proxy otherwise.
     */
    private IThanosTaskLifecycleCallbacks mRemote;
    /**
     * When true, events stay local even if mRemote is set; instances built from a Parcel leave it
     * false.
     */
    private boolean mOnlyUseInCurProcess;

    /**
     * One handler shared by all instances, so every local delivery runs in order on the main
     * thread after the event method has returned.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public ThanosTaskLifecycleCallbacksWrapper(ThanosTaskLifecycleCallbacks callback) {
        // Defaults to local-only delivery.
        this(callback, true);
    }

    public ThanosTaskLifecycleCallbacksWrapper(ThanosTaskLifecycleCallbacks callback, boolean onlyInCurProcess) {
        this.mOnlyUseInCurProcess = onlyInCurProcess;
        mBaseCallback = callback;
    }

    protected ThanosTaskLifecycleCallbacksWrapper(Parcel in) {
        // Reads back the binder that writeToParcel wrote.
        mRemote = IThanosTaskLifecycleCallbacks.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public void onTaskStart() {
        // Fire-and-forget: the posted callback runs later on the main thread and this method
        // returns at once.
        if (mOnlyUseInCurProcess || mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onTaskStart();
                }
            });
            return;
        }
        // A failed binder call is only logged, so the event is dropped rather than retried or
        // rethrown.
        try {
            mRemote.onTaskStart();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskStartInHunter(final InteractiveController pingController) {
        if (mOnlyUseInCurProcess || mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onTaskStartInHunter(pingController);
                }
            });
            return;
        }
        // Unlike the other pass-through events, any Throwable is caught here, not only
        // RemoteException.
        try {
            mRemote.onTaskStartInHunter(pingController);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskStop(final int code, final String message, final int detailCode, final String detailMessage) {
        if (mOnlyUseInCurProcess || mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onTaskStop(code, message, detailCode, detailMessage);
                }
            });
            return;
        }
        try {
            mRemote.onTaskStop(code, message, detailCode, detailMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareToUploadEntryInfo(final InteractiveController controller) {
        // The lock is held across the post and the reset inside waitControllerResultLocked, so a
        // result set under that lock cannot land before the reset; wait then releases the lock so
        // the main-thread callback can answer.
        if (mOnlyUseInCurProcess) {
            synchronized (controller.getLock()) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        mBaseCallback.onPrepareToUploadEntryInfo(controller);
                    }
                });
                waitControllerResultLocked(controller);
            }
            return;
        }

        // Without a remote and without the local-only flag, the callback is posted but nothing
        // waits, so this method returns before any result is set.
        if (mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {

                    mBaseCallback.onPrepareToUploadEntryInfo(controller);
                }
            });
            return;
        }

        // The lock is taken before the binder call so that a result set under it and its notify
        // cannot happen before this thread starts waiting.
        synchronized (controller.getLock()) {
            try {
                // Clears any answer left from an earlier stage, so a stale result does not skip
                // the wait.
                controller.reset();
                mRemote.onPrepareToUploadEntryInfo(controller);
                // The call can set the result before returning, for example when asInterface
                // produced the local object; a result of 1 skips the wait, and 0 waits for a later
                // answer.
                if (controller.getInteractiveResult() == 0) {
                    waitControllerResultLocked(controller);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUploadEntryInfoFinished(final boolean isSuccess) {
        if (mOnlyUseInCurProcess || mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onUploadEntryInfoFinished(isSuccess);
                }
            });
            return;
        }

        try {
            mRemote.onUploadEntryInfoFinished(isSuccess);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same three paths as onPrepareToUploadEntryInfo, with a SelectPackageController
     * as the lock and result holder.
     */
    @Override
    public void onSelectUpgrade(final boolean isCustomRule, final UpgradeInfoListCarrier upgradeInfoListCarrier, final SelectPackageController controller) {
        if (mOnlyUseInCurProcess) {
            synchronized (controller.getLock()) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        mBaseCallback.onSelectUpgrade(isCustomRule, upgradeInfoListCarrier, controller);
                    }
                });
                waitControllerResultLocked(controller);
            }
            return;
        }

        if (mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onSelectUpgrade(isCustomRule, upgradeInfoListCarrier, controller);
                }
            });
            return;
        }

        // The reset, call, check and wait sequence matches onPrepareToUploadEntryInfo and relies
        // on the same lock ordering.
        synchronized (controller.getLock()) {
            try {
                controller.reset();
                mRemote.onSelectUpgrade(isCustomRule, upgradeInfoListCarrier, controller);
                if (controller.getInteractiveResult() == 0) {
                    waitControllerResultLocked(controller);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks like the other controller events; the Wi-Fi flag and byte count are passed through
     * unchanged.
     */
    @Override
    public void onPrepareToDownload(final boolean isWifi, final long downloadLengthInBytes, final InteractiveController controller) {
        if (mOnlyUseInCurProcess) {
            synchronized (controller.getLock()) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        mBaseCallback.onPrepareToDownload(isWifi, downloadLengthInBytes, controller);
                    }
                });
                waitControllerResultLocked(controller);
            }
            return;
        }

        if (mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onPrepareToDownload(isWifi, downloadLengthInBytes, controller);
                }
            });
            return;
        }

        synchronized (controller.getLock()) {
            try {
                controller.reset();
                mRemote.onPrepareToDownload(isWifi, downloadLengthInBytes, controller);
                if (controller.getInteractiveResult() == 0) {
                    waitControllerResultLocked(controller);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pass-through event, handled like onTaskStart.
     */
    @Override
    public void onDownloadFinished(final String downloadedFilePath) {
        if (mOnlyUseInCurProcess || mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onDownloadFinished(downloadedFilePath);
                }
            });
            return;
        }

        try {
            mRemote.onDownloadFinished(downloadedFilePath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the controller gets a nonzero result, using the same lock-then-wait pattern.
     */
    @Override
    public void onPrepareToSynthesize(final InteractiveController controller) {
        if (mOnlyUseInCurProcess) {
            synchronized (controller.getLock()) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        mBaseCallback.onPrepareToSynthesize(controller);
                    }
                });
                waitControllerResultLocked(controller);
            }
            return;
        }

        if (mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onPrepareToSynthesize(controller);
                }
            });
            return;
        }

        synchronized (controller.getLock()) {
            try {
                controller.reset();
                mRemote.onPrepareToSynthesize(controller);
                if (controller.getInteractiveResult() == 0) {
                    waitControllerResultLocked(controller);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pass-through event carrying the path of the synthesized APK.
     */
    @Override
    public void onSynthesizeFinished(final String newApkPath) {
        if (mOnlyUseInCurProcess || mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onSynthesizeFinished(newApkPath);
                }
            });
            return;
        }

        try {
            mRemote.onSynthesizeFinished(newApkPath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pass-through event, posted locally or sent once through the binder.
     */
    @Override
    public void onReadyToOverwriteInstall(final String apkPath) {
        if (mOnlyUseInCurProcess || mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onReadyToOverwriteInstall(apkPath);
                }
            });
            return;
        }

        try {
            mRemote.onReadyToOverwriteInstall(apkPath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The version code is passed through unchanged; blocking follows the other controller events.
     */
    @Override
    public void onPrepareToHotUpdateInstall(final int newApkVersionCode, final InteractiveController controller) {
        if (mOnlyUseInCurProcess) {
            synchronized (controller.getLock()) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        mBaseCallback.onPrepareToHotUpdateInstall(newApkVersionCode, controller);

                    }
                });
                waitControllerResultLocked(controller);
            }
            return;
        }

        if (mRemote == null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onPrepareToHotUpdateInstall(newApkVersionCode, controller);
                }
            });
            return;
        }

        synchronized (controller.getLock()) {
            try {
                controller.reset();
                mRemote.onPrepareToHotUpdateInstall(newApkVersionCode, controller);
                if (controller.getInteractiveResult() == 0) {
                    waitControllerResultLocked(controller);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null check is written with the constant first, but it is the same test as in the other
     * events.
     */
    @Override
    public void onHotUpdateInstalled() {
        if (mOnlyUseInCurProcess || null == mRemote) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onHotUpdateInstalled();
                }
            });
            return;
        }

        try {
            mRemote.onHotUpdateInstalled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Caller must hold the controller's lock; blocks until a result other than 0 is set.
    private void waitControllerResultLocked(InteractiveController controller) {
        // Resets again even after the caller's reset, so only an answer given after this point
        // ends the loop.
        controller.reset();
        // The loop re-checks the result after every wakeup, so spurious wakeups and notifies for
        // other reasons do not end the wait.
        while (controller.getInteractiveResult() == 0) {
            try {
                // Releases the controller's lock while waiting and needs a notify on that same
                // lock object to wake.
                controller.getLock().wait();
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop waits again, so interrupting the thread does
                // not end the wait.
                e.printStackTrace();
            }
        }
    }


    /**
     * Unparceling goes through the protected Parcel constructor, which yields a binder-backed
     * wrapper with no local callback.
     */
    public static final Parcelable.Creator<ThanosTaskLifecycleCallbacksWrapper> CREATOR = new Parcelable.Creator<ThanosTaskLifecycleCallbacksWrapper>() {
        @Override
        public ThanosTaskLifecycleCallbacksWrapper createFromParcel(Parcel source) {
            return new ThanosTaskLifecycleCallbacksWrapper(source);
        }

        @Override
        public ThanosTaskLifecycleCallbacksWrapper[] newArray(int size) {
            return new ThanosTaskLifecycleCallbacksWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        // Contents hold no file descriptors, only a binder.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sends this stub itself, so the receiving process gets a binder whose calls run this
        // object's event methods here.
        dest.writeStrongBinder(this);
    }

}
