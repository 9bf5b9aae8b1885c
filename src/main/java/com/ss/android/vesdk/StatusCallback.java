/*
 * Callback interface whose onProgress has an empty default, so implementers need only onCallback.
 */
package com.ss.android.vesdk;

public interface StatusCallback {
    void onCallback(int i, int i2, float fl,String str);
    default void onProgress(int i, int i2, float fl,long ams) {}
}
