/*
 * Wraps a list of UpgradeInfo so the whole list can cross a Parcel as one Parcelable. It writes
 * the list as a typed list and rebuilds each element with UpgradeInfo.CREATOR.
 */
package com.bytedance.thanos.v2.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.List;

public class UpgradeInfoListCarrier implements Parcelable {

  private final List<UpgradeInfo> mUpgradeInfoList;

  /**
   * Copies the given list, so later changes to the caller's list don't show here; a null list
   * throws NullPointerException.
   */
  public UpgradeInfoListCarrier(List<UpgradeInfo> upgradeInfoList) {
    MethodCollector.i(9);
    mUpgradeInfoList = new ArrayList<>(upgradeInfoList);
    MethodCollector.o(9);
  }

  /**
   * Returns the internal list itself, so changes made by callers affect what gets parceled.
   */
  public List<UpgradeInfo> getCustomRuleUpgradeInfoList() {
    return mUpgradeInfoList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(this.mUpgradeInfoList);
  }

  protected UpgradeInfoListCarrier(Parcel in) {
    MethodCollector.i(33);
    // Rebuilds the list that writeTypedList wrote, element by element in order.
    this.mUpgradeInfoList = in.createTypedArrayList(UpgradeInfo.CREATOR);
    MethodCollector.o(33);
  }

  public static final Parcelable.Creator<UpgradeInfoListCarrier> CREATOR = new Parcelable.Creator<UpgradeInfoListCarrier>() {
    @Override
    public UpgradeInfoListCarrier createFromParcel(Parcel source) {
      return new UpgradeInfoListCarrier(source);
    }

    @Override
    public UpgradeInfoListCarrier[] newArray(int size) {
      return new UpgradeInfoListCarrier[size];
    }
  };
}
