/*
 * Returns one thumbnail result across a Parcel: path, type, key, status and an optional Bitmap.
 * The constructor hands a non-null parcel to readFromParcel, whose read order must match
 * writeToParcel field for field. CREATOR builds instances through that constructor, and toString
 * shows only key and type.
 */
package com.hihonor.mcs.media.datacenter.thumbmanager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * 封面请求结果
 */
public class ThumbResultData implements Parcelable {
    /**
     * 文件路径
     */
    public String path;

    /**
     * 文件封面类型
     */
    public int type;

    /**
     * 资源标识
     */
    public String key;

    /**
     * 封面请求结果
     */
    public int status;

    /**
     * 封面数据
     */
    public Bitmap thumbnail;

    public ThumbResultData(Parcel in) {
        MethodCollector.i(12182);
        // A null parcel yields null strings, zero ints and no thumbnail.
        if (in == null) {
            MethodCollector.o(12182);
            return;
        }
        readFromParcel(in);
        MethodCollector.o(12182);
    }

    private void readFromParcel(Parcel in) {
        MethodCollector.i(12302);
        path = in.readString();
        type = in.readInt();
        key = in.readString();
        status = in.readInt();
        // The Bitmap is read last with its class loader; a null thumbnail written comes back as
        // null.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        MethodCollector.o(12302);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeInt(status);
        dest.writeParcelable(thumbnail, 0);
    }

    @Override
    public String toString() {
        // For example key "a" with type 2 gives "key = a, type = 2"; a null key prints as "null".
        return "key = " + key + ", type = " + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThumbResultData> CREATOR = new Creator<ThumbResultData>() {
        @Override
        public ThumbResultData createFromParcel(Parcel in) {
            return new ThumbResultData(in);
        }

        @Override
        public ThumbResultData[] newArray(int size) {
            return new ThumbResultData[size];
        }
    };
}
