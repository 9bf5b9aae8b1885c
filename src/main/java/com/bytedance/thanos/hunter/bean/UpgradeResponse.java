/*
 * Models an upgrade check reply. Gson fills code, message and data from the JSON keys named in
 * SerializedName; data holds the new APK's download URLs, MD5, size and force flag, plus optional
 * diff patch details in PatchInfo. All three classes are Parcelable so the reply can travel in
 * Intents and Bundles. Each class writes its fields in one fixed order, and its Parcel constructor
 * must read them in exactly that order. toString renders the object as pretty JSON through
 * GsonUtils.
 */
package com.bytedance.thanos.hunter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.v2.util.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpgradeResponse implements Parcelable {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    /**
     * Has no SerializedName, so Gson maps it by its field name; it is also parcelled, after data.
     */
    public String logId;

    /**
     * The public no-arg constructor lets Gson create the object before it sets the fields.
     */
    public UpgradeResponse() {
    }

    public static class Data implements Parcelable {
        public Data() {
        }

        @SerializedName("update_version_code")
        public int newApkUpdateVersionCode;
        @SerializedName("url")
        public String newApkDownloadUrl;
        @SerializedName("backup_urls")
        public List<String> newApkBackupDownloadUrls;
        @SerializedName("md5")
        public String newApkMD5;
        @SerializedName("force_update")
        public boolean isForceUpgrade;
        @SerializedName("update_title")
        public String updateTitle;
        @SerializedName("update_tips")
        public String updateTips;
        @SerializedName("debug_info")
        public String debugInfo;
        @SerializedName("package_type")
        public int packageType;
        @SerializedName("update_type")
        public int updateType;
        @SerializedName("pkg_id")
        public int packageID;
        @SerializedName("app_id")
        public int appID;
        @SerializedName("diff_package_info")
        public PatchInfo patchInfo;
        @SerializedName("size")
        public long length;
        @SerializedName("package_name")
        public String packageName;

        /**
         * Reads in the order writeToParcel writes: ints and strings, the nested PatchInfo, size,
         * package name, and the force flag last as one byte. debugInfo is not in the parcel, so it
         * is null after unparcelling.
         */
        public Data(Parcel in) {
            newApkUpdateVersionCode = in.readInt();
            newApkDownloadUrl = in.readString();
            // A null list written by writeStringList comes back as null here, not as an empty
            // list.
            newApkBackupDownloadUrls = in.createStringArrayList();
            newApkMD5 = in.readString();
            updateTitle = in.readString();
            updateTips = in.readString();
            packageType = in.readInt();
            updateType = in.readInt();
            packageID = in.readInt();
            appID = in.readInt();
            // patchInfo is null when the reply has no diff package, both after Gson parsing and
            // after unparcelling.
            patchInfo = in.readParcelable(PatchInfo.class.getClassLoader());
            length = in.readLong();
            packageName = in.readString();
            isForceUpgrade = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(newApkUpdateVersionCode);
            dest.writeString(newApkDownloadUrl);
            dest.writeStringList(newApkBackupDownloadUrls);
            dest.writeString(newApkMD5);
            dest.writeString(updateTitle);
            dest.writeString(updateTips);
            dest.writeInt(packageType);
            dest.writeInt(updateType);
            dest.writeInt(packageID);
            dest.writeInt(appID);
            dest.writeParcelable(patchInfo, flags);
            dest.writeLong(length);
            dest.writeString(packageName);
            // The boolean is stored as one byte, 1 or 0; on reading, any non-zero byte becomes
            // true.
            dest.writeByte(isForceUpgrade ? (byte) 1 : (byte) 0);
        }

        @Override
        public String toString() {
            return GsonUtils.toPrettyFormatJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel finds this field by its name to rebuild Data, so it must stay public static
         * final.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    public static class PatchInfo implements Parcelable {

        @SerializedName("url")
        public String patchDownloadUrl;
        @SerializedName("backup_urls")
        public List<String> patchDownloadBackupUrls;
        @SerializedName("md5")
        public String patchMD5;
        @SerializedName("alg")
        public String alg;
        @SerializedName("old_pkg_id")
        public int oldPackageID;
        @SerializedName("old_pkg_update_version")
        public int oldPackageUpdateVersion;
        @SerializedName("size")
        public long length;

        /**
         * The read order differs from the field declaration order: md5, alg, url, backup urls, old
         * package id, old update version, then size. writeToParcel below must keep this same
         * order.
         */
        protected PatchInfo(Parcel in) {
            MethodCollector.i(25);
            patchMD5 = in.readString();
            alg = in.readString();
            patchDownloadUrl = in.readString();
            patchDownloadBackupUrls = in.createStringArrayList();
            oldPackageID = in.readInt();
            oldPackageUpdateVersion = in.readInt();
            length = in.readLong();
            MethodCollector.o(25);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(patchMD5);
            dest.writeString(alg);
            dest.writeString(patchDownloadUrl);
            dest.writeStringList(patchDownloadBackupUrls);
            dest.writeInt(oldPackageID);
            dest.writeInt(oldPackageUpdateVersion);
            dest.writeLong(length);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PatchInfo> CREATOR = new Creator<PatchInfo>() {
            @Override
            public PatchInfo createFromParcel(Parcel in) {
                return new PatchInfo(in);
            }

            @Override
            public PatchInfo[] newArray(int size) {
                return new PatchInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected UpgradeResponse(Parcel in) {
        code = in.readInt();
        message = in.readString();
        // Reads data with this class's loader, which can also load the nested Data class.
        data= in.readParcelable(UpgradeResponse.class.getClassLoader());
        logId = in.readString();
    }

    public static final Creator<UpgradeResponse> CREATOR = new Creator<UpgradeResponse>() {
        @Override
        public UpgradeResponse createFromParcel(Parcel in) {
            return new UpgradeResponse(in);
        }

        @Override
        public UpgradeResponse[] newArray(int size) {
            return new UpgradeResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor: code, message, data, then logId.
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeParcelable(data, flags);
        dest.writeString(logId);
    }

    @Override
    public String toString() {
        return GsonUtils.toPrettyFormatJson(this);
    }
}
