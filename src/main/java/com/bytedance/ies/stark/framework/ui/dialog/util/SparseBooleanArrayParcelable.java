/*
 * Makes an Android SparseBooleanArray parcelable. writeToParcel writes the entry count, then the
 * keys as an int array, then the values as a boolean array. The CREATOR reads those three items
 * back in the same order and re-inserts each key/value pair into a new instance.
 */
package com.bytedance.ies.stark.framework.ui.dialog.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable {

  /**
   * Parcelable needs this public static field named CREATOR to rebuild instances from a parcel.
   */
  public static Parcelable.Creator<SparseBooleanArrayParcelable> CREATOR =
                  new Parcelable.Creator<SparseBooleanArrayParcelable>() {
            @Override
            public SparseBooleanArrayParcelable createFromParcel(final Parcel source) {
              final SparseBooleanArrayParcelable sparseBooleanArray =
                              new SparseBooleanArrayParcelable();
              // The arrays are pre-sized from the written count because readIntArray and
              // readBooleanArray fill an existing array, and they throw if its length differs from
              // the stored length.
              int size = source.readInt();
              int[] keys = new int[size];
              boolean[] values = new boolean[size];
              source.readIntArray(keys);
              source.readBooleanArray(values);
              for (int i = 0; i < size; i++) {
                sparseBooleanArray.put(keys[i], values[i]);
              }

              return sparseBooleanArray;
            }

            @Override
            public SparseBooleanArrayParcelable[] newArray(int size) {
              return new SparseBooleanArrayParcelable[size];
            }
          };

  public SparseBooleanArrayParcelable() {
  }

  /**
   * Copies each key/value pair from the given array in index order, so original must not be null.
   */
  public SparseBooleanArrayParcelable(SparseBooleanArray original) {
    for (int i = 0; i < original.size(); i++) {
      put(original.keyAt(i), original.valueAt(i));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // The entries are copied by index, so keys[i] stays paired with values[i] and the keys go out
    // in ascending order.
    final int[] keys = new int[size()];
    final boolean[] values = new boolean[size()];
    for (int i = 0; i < size(); i++) {
      keys[i] = keyAt(i);
      values[i] = valueAt(i);
    }
    dest.writeInt(size());
    dest.writeIntArray(keys);
    dest.writeBooleanArray(values);
  }

}
