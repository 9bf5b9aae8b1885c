/*
 * Carries a crop request across a Parcel: a source path, four edge values, output format fields, a
 * name tag and a quality. The constructor and writeToParcel read and write the same nine fields in
 * the same order, so a new field must go at the same position in both. CREATOR rebuilds instances
 * through that constructor.
 */
package com.hihonor.mcs.media.datacenter.thumbmanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * 封面裁剪请求体
 */
public class PortraitCropRequest implements Parcelable {
    /**
     * 裁剪原图路径
     */
    public String sourcePath;

    /**
     * 裁剪左边百分比
     */
    public float left;

    /**
     * 裁剪顶部百分比
     */
    public float top;

    /**
     * 裁剪右边百分比
     */
    public float right;

    /**
     * 裁剪底部百分比
     */
    public float bottom;

    /**
     * 保存图片格式
     */
    public String mimeType;

    /**
     * 保存图片格式
     */
    public String format;

    /**
     * 保存图片名称
     */
    public String tag;

    /**
     * 保存图片质量
     */
    public int quality;

    public PortraitCropRequest(Parcel in) {
        MethodCollector.i(12178);
        if (in == null) {
            // The early return repeats the closing call so the i and o calls stay paired on both
            // paths.
            MethodCollector.o(12178);
            return;
        }
        // A null parcel skips every read, leaving null strings, 0f edges and quality 0. Read order
        // must mirror writeToParcel exactly; swapping two reads of the same type, such as left and
        // top, would silently exchange their values.
        this.sourcePath = in.readString();
        this.left = in.readFloat();
        this.top = in.readFloat();
        this.right = in.readFloat();
        this.bottom = in.readFloat();
        this.mimeType = in.readString();
        this.format = in.readString();
        this.tag = in.readString();
        this.quality = in.readInt();
        MethodCollector.o(12178);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest == null) {
            return;
        }
        dest.writeString(this.sourcePath);
        dest.writeFloat(this.left);
        dest.writeFloat(this.top);
        dest.writeFloat(this.right);
        dest.writeFloat(this.bottom);
        dest.writeString(this.mimeType);
        dest.writeString(this.format);
        dest.writeString(this.tag);
        dest.writeInt(this.quality);
    }

    public static final Creator<PortraitCropRequest> CREATOR = new Creator<PortraitCropRequest>() {
        @Override
        public PortraitCropRequest createFromParcel(Parcel in) {
            return new PortraitCropRequest(in);
        }

        @Override
        public PortraitCropRequest[] newArray(int size) {
            return new PortraitCropRequest[size];
        }
    };
}
