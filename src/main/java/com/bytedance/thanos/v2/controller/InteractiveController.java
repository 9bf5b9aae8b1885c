/*
 * Lets one side of an upgrade flow pause at an interruption while the other side tells it to
 * continue or cancel, either in the same process or across Binder. A controller built with no
 * arguments holds the state itself: continueExecution or cancelExecution sets the result under
 * mLock and calls notifyAll. The waiting side works through getLock, getInteractiveResult and
 * getProgressListenerWrapper, then calls reset before the next interruption. Parceling writes the
 * controller itself as a binder, so the copy rebuilt from a Parcel holds mRemote and forwards
 * continue and cancel calls back to it, while its non-IPC getters return null or 0.
 */
package com.bytedance.thanos.v2.controller;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.thanos.v2.callback.ProgressListener;
import com.bytedance.thanos.v2.callback.ProgressListenerWrapper;
import com.bytedance.thanos.v2.info.UpgradeInfo;

/**
 * Extending the generated Stub makes the local instance the Binder object that writeToParcel
 * sends, so incoming transactions reach the overridden continueExecution and cancelExecution on
 * that instance.
 */
public class InteractiveController extends IThanosTaskController.Stub implements Parcelable {


    //非进程间通信所需要的Lock对象
    private final Object mLock = new Object();

    //进程间通信方法
    protected final IThanosTaskController mRemote;

    //当前的回调代理，封装了跨进程以及非跨进程的两种回调
    private ProgressListenerWrapper mProgressListenerWrapper = null;

    //当前中断操作的操作结果：0 处理中，1 继续执行，2 取消
    private int mInteractiveResult = 0;

    /**
     * InteractiveController 构造函函数，本进程非IPC方式
     */
    public InteractiveController() {
        // A null mRemote marks a local controller, and most methods below branch on it.
        mRemote = null;
    }

    /**
     * InteractiveController 构造函函数 - 进程间通信方式
     */
    protected InteractiveController(Parcel in) {
        // Reads the binder written by writeToParcel in the sending process; asInterface wraps it
        // so that calls travel back to that process.
        mRemote = IThanosTaskController.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * [非IPC方法] 获取本进程中等待交互结果所用的锁，远程控制器返回null
     *
     * @return 等待回调的锁
     */
    public Object getLock() {
        if (mRemote == null) {
            // Waiters synchronize on this object and wait on it; continueExecution and
            // cancelExecution notify on it.
            return mLock;
        } else {
            // A remote copy has no local state to wait on, so callers must handle null here.
            return null;
        }
    }

    /**
     * 返回当前的controller是否是可以使用的
     * 本进程的controller总是可用，进程间通信中检查远端的Binder是否存活并且可以ping通
     *
     * @return 当前的controller是否可用
     */
    public boolean isControllerAlive() {
        // Local controllers always count as alive; a remote one needs its binder present, alive
        // and answering a ping, and the short-circuit keeps a null binder from being dereferenced.
        return mRemote == null || (mRemote.asBinder() != null && mRemote.asBinder().isBinderAlive() && mRemote.asBinder().pingBinder());
    }

    /**
     * 是否是个在远端进程进行操作的controller
     *
     * @return 是否是个在远端进程进行操作的controller
     */
    public boolean isRemoteController() {
        return mRemote != null;
    }

    /**
     * 封装一层设置远端进程死亡的回调，方便上层处理
     *
     * @param recipient DeathRecipient.binderDead方法会在远端进程挂掉的时候进行回调
     * @param flags     linkToDeath的flags
     * @throws RemoteException
     */
    public void linkToRemoteDeath(IBinder.DeathRecipient recipient, int flags) throws RemoteException {
        if (!isRemoteController()) {
            // A local controller has no remote process to watch.
            return;
        }
        // linkToDeath throws RemoteException if the remote binder has already died.
        mRemote.asBinder().linkToDeath(recipient, flags);
    }

    /**
     * 封装一层设置远端进程死亡的回调，方便上层处理，这里取消监听
     *
     * @param recipient 之前注册的DeathRecipient
     * @param flags     unlinkToDeath的flags
     */
    public void unLinkToRemoteDeath(IBinder.DeathRecipient recipient, int flags) {
        if (!isRemoteController()) {
            return;
        }
        // Takes effect only for the same recipient that was passed to linkToRemoteDeath.
        mRemote.asBinder().unlinkToDeath(recipient, flags);
    }

    /**
     * [非IPC方法] 获取中断操作的结果
     *
     * @return 中断操作的结果：0 处理中，1 继续执行，2 取消
     */
    public int getInteractiveResult() {
        // A local controller reports 0 until continueExecution sets 1 or cancelExecution sets 2; a
        // remote copy always reports 0 because the state lives in the other process.
        if (mRemote == null) {
            return mInteractiveResult;
        } else {
            return 0;
        }
    }

    /**
     * [非IPC方法] 当前进程进行升级时获取前台线程中回调回来的回调代理，主要内容是对于下载进度回调的封装
     *
     * @return 当前进程进行升级时获取前台线程中回调回来的回调代理
     */
    public ProgressListenerWrapper getProgressListenerWrapper() {
        if (mRemote == null) {
            // Set only by continueExecution; stays null after a cancel or a reset.
            return mProgressListenerWrapper;
        } else {
            return null;
        }
    }

    /**
     * [非IPC方法] 重置操作，主要用于中断之间的操作重置
     */
    public void reset() {
        if (mRemote == null) {
            // Holding mLock keeps the reset from interleaving with a concurrent continue or
            // cancel.
            synchronized (mLock) {
                mProgressListenerWrapper = null;
                mInteractiveResult = 0;
            }
        }
    }

    /**
     * 从中断的地方继续当前操作
     *
     * @throws RemoteException
     */
    public void continueExecution() throws RemoteException {
        // The cast selects the ProgressListener overload, so the stored value is a wrapper around
        // a null listener, not a null wrapper.
        continueExecution((ProgressListener) null);
    }

    @Override
    public void continueExecution(ProgressListenerWrapper listenerWrapper) throws RemoteException {
        if (mRemote != null) {
            // Sends the wrapper over Binder; the other process then runs the local branch below on
            // its own controller.
            mRemote.continueExecution(listenerWrapper);
        } else {
            synchronized (mLock) {
                // The wrapper is stored before the result becomes 1, both inside the lock, so a
                // woken waiter that sees 1 also sees the listener.
                this.mProgressListenerWrapper = listenerWrapper;
                this.mInteractiveResult = 1;
                // Wakes all threads waiting on the lock; each should recheck getInteractiveResult
                // after waking.
                mLock.notifyAll();
            }
        }
    }

    /**
     * 从中断的地方继续当前操作，并且在后续的流程中监听对应的进度
     *
     * @param listener 进度监听
     * @throws RemoteException
     */
    public void continueExecution(ProgressListener listener) throws RemoteException {
        continueExecution(new ProgressListenerWrapper(listener));
    }

    /**
     * 取消本次中断操作
     *
     * @throws RemoteException
     */
    public final void cancelExecution() throws RemoteException {
        // Cancels with error code -1 and no message; because this method is final, subclasses can
        // change cancellation only through the two-argument overload.
        cancelExecution(-1, null);
    }

    @Override
    public void cancelExecution(int errorCode, String errorMsg) throws RemoteException {
        if (mRemote != null) {
            mRemote.cancelExecution(errorCode, errorMsg);
        } else {
            synchronized (mLock) {
                // Only the result 2 is recorded locally, and any listener wrapper stored by an
                // earlier continue is left in place.
                this.mInteractiveResult = 2;
                mLock.notifyAll();
            }
        }
    }

    @Override
    public void pauseExecution() {

    }

    @Override
    public void selectUpgradeInfo(UpgradeInfo selectedUpgradeInfo) throws RemoteException {

    }

    public static final class InteractiveResult {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes this object as a binder instead of its fields, so the local result and listener
        // never cross processes.
        dest.writeStrongBinder(this);
    }

    public static final Creator<InteractiveController> CREATOR = new Creator<InteractiveController>() {
        @Override
        public InteractiveController createFromParcel(Parcel in) {
            // The Parcel constructor sets mRemote, so every controller built here works in remote
            // mode.
            return new InteractiveController(in);
        }

        @Override
        public InteractiveController[] newArray(int size) {
            return new InteractiveController[size];
        }
    };
}
