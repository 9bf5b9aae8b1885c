/*
 * Describes one full APK to download: its file data, package name and version, all fixed after
 * construction. The nested Builder validates the fields before calling the private constructor. It
 * is used by parseFromUpgradeResponseData, which maps an upgrade response, and by
 * generateTestApkInfo. Parceling carries fileInfo, packageName, versionCode and versionName in a
 * fixed order, and isSameApkInfoTo compares those same fields.
 */
package com.bytedance.thanos.v2.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.hunter.bean.UpgradeResponse;
import com.bytedance.thanos.v2.util.GsonUtils;

/**
 * 功能描述: 每一份Apk的文件信息
 */

public class ApkInfo implements Parcelable {

    //生成该Apk的文件基本信息
    public final FileInfo fileInfo;

    //该Apk的包名
    public final String packageName;

    //该Apk的版本号
    public final int versionCode;

    //该Apk的版本名称
    public final String versionName;

    /**
     * 从UpgardeResponse的data数据中生成一个{@link ApkInfo}
     *
     * @param data 升级响应数据
     * @return 生成的ApkInfo
     */
    public static ApkInfo parseFromUpgradeResponseData(UpgradeResponse.Data data) {
        // versionName is filled with the version code as text, so code 120 gives the name "120";
        // building FileInfo throws first if the response lacks an md5, a download URL or a
        // positive length.
        return new ApkInfo.Builder()
                .fileInfo(FileInfo.parseFromUpgradeResponseData(data))
                .packageName(data.packageName)
                .versionCode(data.newApkUpdateVersionCode)
                .versionName(String.valueOf(data.newApkUpdateVersionCode))
                .build();
    }

    /**
     * 生成测试的{@link ApkInfo}，内部数据都是构造出来的
     */
    public static ApkInfo generateTestApkInfo() {
        // Needs ThanosApplication.applicationBaseContext to be set already, and the build fails
        // unless the system setting read by FileInfo.generateTestFileInfo supplies a download URL.
        return new ApkInfo.Builder()
                .fileInfo(FileInfo.generateTestFileInfo())
                .packageName(ThanosApplication.applicationBaseContext.getPackageName())
                .versionCode(2)
                .versionName("2.0")
                .apkIdentity("test")
                .build();
    }

    //判断两个ApkInfo是否为同一个
    public boolean isSameApkInfoTo(ApkInfo apkInfo) {
        // Handles a null argument and null strings through TextUtils.equals; for the file it
        // compares only length, md5 and crc32, never the URLs.
        return apkInfo != null && fileInfo.isSameFileInfoTo(apkInfo.fileInfo) && versionCode == apkInfo.versionCode
                && TextUtils.equals(packageName, apkInfo.packageName)
                && TextUtils.equals(versionName, apkInfo.versionName);
    }

    @Override
    public String toString() {
        return GsonUtils.toPrettyFormatJson(this);
    }

    /**
     * 在手机里面生成的当前文件的文件名
     *
     * @return 包名_版本号.apk
     */
    public String generateFileName() {
        // For package com.example.app and versionCode 7 this gives "com.example.app_7.apk".
        return packageName + "_" + versionCode + ".apk";
    }

    private ApkInfo(FileInfo fileInfo, String packageName, int versionCode, String versionName, String apkIdentity) {
        this.fileInfo = fileInfo;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are read back by position, so this write order must match the Parcel constructor
        // exactly.
        dest.writeParcelable(fileInfo, flags);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
    }

    protected ApkInfo(Parcel in) {
        // Passes FileInfo's class loader so the nested Parcelable can be resolved when it is
        // unmarshalled.
        this.fileInfo = in.readParcelable(FileInfo.class.getClassLoader());
        this.packageName = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
    }

    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel source) {
            return new ApkInfo(source);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };

    public static final class Builder {
        private FileInfo fileInfo;

        private String packageName;

        private int versionCode;

        private String versionName;

        private String apkIdentity;

        public Builder fileInfo(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder apkIdentity(String apkIdentity) {
            this.apkIdentity = apkIdentity;
            return this;
        }

        public ApkInfo build() {
            // Validation runs before construction, so the Builder never hands out an invalid
            // ApkInfo.
            ensureFieldValid();
            return new ApkInfo(fileInfo, packageName, versionCode, versionName, apkIdentity);
        }

        /**
         * versionName is not checked and may be null or empty.
         */
        private void ensureFieldValid() {
            if (fileInfo == null) {
                throw new IllegalArgumentException("ApkInfo.fileInfo must not be null");
            }
            if (TextUtils.isEmpty(packageName)) {
                throw new IllegalArgumentException("ApkInfo.packageName must not be empty");
            }
            // int fields default to 0, so a versionCode that was never set is rejected here, as is
            // any negative value.
            if (versionCode <= 0) {
                throw new IllegalArgumentException("ApkInfo.versionCode must > 0");
            }
        }
    }

}
