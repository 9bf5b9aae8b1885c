/*
 * Carries a thumbnail request across a Parcel: the constructor reads sourceUri, cacheKey and size
 * in the same order writeToParcel writes them, and CREATOR builds instances through that
 * constructor.
 */
package com.hihonor.mcs.media.datacenter.thumbmanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * 封面请求体
 */
public class ThumbRequest implements Parcelable {

    /**
     * 资源uri
     */
    public String sourceUri;

    /**
     * 返回封面缓存的key
     */
    public String cacheKey;

    /**
     * 返回封面的宽度
     */
    public int size;

    public ThumbRequest(Parcel in) {
        MethodCollector.i(12110);
        // With a null parcel both strings stay null and size stays 0.
        if (in == null) {
            MethodCollector.o(12110);
            return;
        }
        this.sourceUri = in.readString();
        this.cacheKey = in.readString();
        // The int is read last, after both strings, matching the write sequence.
        this.size = in.readInt();
        MethodCollector.o(12110);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination makes this a no-op.
        if (dest == null) {
            return;
        }
        dest.writeString(this.sourceUri);
        dest.writeString(this.cacheKey);
        dest.writeInt(this.size);
    }

    public static final Creator<ThumbRequest> CREATOR = new Creator<ThumbRequest>() {
        @Override
        public ThumbRequest createFromParcel(Parcel source) {
            return new ThumbRequest(source);
        }

        @Override
        public ThumbRequest[] newArray(int size) {
            return new ThumbRequest[size];
        }
    };
}
