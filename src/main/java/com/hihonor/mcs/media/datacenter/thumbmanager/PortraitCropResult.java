/*
 * Returns a crop outcome across a Parcel as a result code, a file path and an optional Bitmap.
 * CREATOR rebuilds it through the constructor, which hands a non-null parcel to readFromParcel.
 */
package com.hihonor.mcs.media.datacenter.thumbmanager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * 封面裁剪返回结构体。
 */
public class PortraitCropResult implements Parcelable {

    /**
     * 裁剪结果。
     */
    public int code;

    /**
     * 封面图文件路径。
     */
    public String path;

    /**
     * 缩略图 Bitmap。
     */
    public Bitmap bitmap;

    public PortraitCropResult(Parcel in) {
        MethodCollector.i(12112);
        // A null parcel leaves code at 0 and path and bitmap null.
        if (in == null) {
            MethodCollector.o(12112);
            return;
        }
        readFromParcel(in);
        MethodCollector.o(12112);
    }

    private void readFromParcel(Parcel in) {
        MethodCollector.i(12180);
        // Parcel order is path, code, bitmap, not declaration order, and must match writeToParcel.
        path = in.readString();
        code = in.readInt();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        MethodCollector.o(12180);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(code);
        // writeParcelable accepts a null bitmap, and readParcelable then returns null for it.
        dest.writeParcelable(bitmap, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PortraitCropResult> CREATOR = new Creator<PortraitCropResult>() {
        @Override
        public PortraitCropResult createFromParcel(Parcel in) {
            return new PortraitCropResult(in);
        }

        @Override
        public PortraitCropResult[] newArray(int size) {
            return new PortraitCropResult[size];
        }
    };
}
