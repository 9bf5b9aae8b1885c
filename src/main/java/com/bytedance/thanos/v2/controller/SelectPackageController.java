/*
 * Adds an upgrade choice to the interactive controller. Locally, the chosen UpgradeInfo is kept in
 * a volatile field for the interrupted flow to read. A copy rebuilt from a Parcel forwards the
 * choice to the controller in the other process. Its own CREATOR makes unparceling yield this
 * subtype rather than the base class.
 */
package com.bytedance.thanos.v2.controller;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.thanos.v2.info.UpgradeInfo;

/**
 * 功能描述: 中断操作时候的选择升级控制器
 */

public class SelectPackageController extends InteractiveController implements Parcelable {

    //本地进程的时候使用该变量存住选中的数据，远程操作的时候直接转发给远端
    private volatile UpgradeInfo mSelectedUpgradeInfo;

    /**
     * 选择一个升级策略
     *
     * @throws RemoteException
     */
    @Override
    public void selectUpgradeInfo(UpgradeInfo selectedUpgradeInfo) throws RemoteException {
        if (mRemote != null) {
            // The receiving controller handles the choice through its own selectUpgradeInfo
            // override.
            mRemote.selectUpgradeInfo(selectedUpgradeInfo);
        } else {
            //在当前进程执行的时候记录该策略
            this.mSelectedUpgradeInfo = selectedUpgradeInfo;
        }
    }

    /**
     * [非IPC方法] 获取当前进程中选中的升级信息，远程控制器返回null
     *
     * @return 当前进程中选中的升级信息
     */
    public UpgradeInfo getSelectedUpgradeInfo() {
        if (mRemote == null) {
            // volatile makes a choice written on one thread visible here without a lock; this
            // stays null until a choice is made.
            return mSelectedUpgradeInfo;
        } else {
            return null;
        }
    }

    /**
     * 同InteractiveController、手动创建不是有意义的。仅仅作为类型隔绝
     */
    public SelectPackageController() {
        super();
    }

    /**
     * 同InteractiveController、手动创建不是有意义的。仅仅作为类型隔绝
     */
    protected SelectPackageController(Parcel in) {
        super(in);
    }

    public static final Creator<SelectPackageController> CREATOR = new Creator<SelectPackageController>() {
        @Override
        public SelectPackageController createFromParcel(Parcel in) {
            return new SelectPackageController(in);
        }

        @Override
        public SelectPackageController[] newArray(int size) {
            return new SelectPackageController[size];
        }
    };
}
