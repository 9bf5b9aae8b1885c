/*
 * Describes a patch file that is built against a base APK version and yields a new APK version. It
 * holds the patch's FileInfo, its type, the package, and the version code, name and identity for
 * both the base and the new APK. The nested Builder checks the type against PatchType and requires
 * file data, a package name, and a positive base version no greater than the new one. Only then
 * does it call the private constructor. parseFromUpgradeResponseData maps the patch part of an
 * upgrade response, while generateTestPatchInfo takes its base values from the running app.
 * Parceling writes all nine fields in one fixed order.
 */
package com.bytedance.thanos.v2.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ApkIdentity;
import com.bytedance.thanos.hotupdate.util.ActivityInfoProvider;
import com.bytedance.thanos.hunter.bean.UpgradeResponse;
import com.bytedance.thanos.v2.util.GsonUtils;

import java.io.File;

/**
 * 功能描述: 该类表示一个Patch文件的描述信息
 */

public class PatchInfo implements Parcelable {

    /**
     * 用于表示某个patch文件的类型，有效值为2或3
     * @see PatchType#isValidPatchType(int)
     */
    public final int patchType;

    //用于表名patch文件的数据，比如md5，length
    public final FileInfo fileInfo;

    //该patch文件对应的应用包名
    public final String packageName;

    //基于哪一个原始版本的ApkInfo生成
    public final int baseApkVersionCode;

    //基于哪一个原始版本的ApkInfo生成
    public final  String baseApkVersionName;

    //基于哪一个原始版本的ApkInfo的Identity
    public final String baseApkIdentity;

    //补丁生成后的新包的versionCode
    public final int newApkVersionCode;

    //补丁生成后的新包的versionName
    public final String newApkVersionName;

    //补丁生成后的新包的Identity
    public final String newApkIdentity;

    /**
     * 从UpgradeResponse的data数据中生成一个{@link PatchInfo}
     *
     * @param data 升级响应数据
     * @return 生成的PatchInfo，没有补丁信息时返回null
     */
    public static PatchInfo parseFromUpgradeResponseData(UpgradeResponse.Data data) {
        // A response without patch data gives null instead of throwing, so callers must handle
        // that case.
        if (data.patchInfo == null) {
            return null;
        }
        // The type is fixed at 2; the base version name and both identities stay null, and the new
        // version name is the code as text, so 120 becomes "120".
        return new PatchInfo.Builder()
                .fileInfo(FileInfo.parseFromUpgradeResponsePatchInfo(data.patchInfo))
                .packageName(data.packageName)
                .patchType(2)
                .baseApkVersionCode(data.patchInfo.oldPackageUpdateVersion)
                .newApkVersionCode(data.newApkUpdateVersionCode)
                .newApkVersionName(String.valueOf(data.newApkUpdateVersionCode))
                .build();
    }

    /**
     * 生成测试的{@link PatchInfo}，内部数据都是构造出来的
     *
     * @return 测试用的PatchInfo
     */
    public static PatchInfo generateTestPatchInfo() {
        // The base identity is computed over the installed APK at the app's sourceDir, so the test
        // patch is tied to the build that is running.
        FileInfo fileInfo = FileInfo.generateTestFileInfo();
        String baseApkIdentity = ApkIdentity.calculateIdentity(new File(ActivityInfoProvider.getInstance().applicationInfo.sourceDir));
        // The new version code is fixed at 2, so this throws when the running app's versionCode is
        // above 2: base 3 with new 2 fails the Builder check.
        return new PatchInfo.Builder()
                .fileInfo(fileInfo)
                .patchType(2)
                .packageName(ThanosApplication.applicationBaseContext.getPackageName())
                .baseApkVersionCode(ActivityInfoProvider.getInstance().versionCode)
                .baseApkVersionName(ActivityInfoProvider.getInstance().versionName)
                .baseApkIdentity(baseApkIdentity)
                .newApkVersionCode(2)
                .newApkVersionName("2.0")
                .newApkIdentity("34bae44191fc2811a5d590aaf30a0cf6")
                .build();
    }


    //判断两个PatchInfo包是否是一个补丁
    public boolean isSamePatchTo(PatchInfo patchInfo) {
        // baseApkVersionName and both identities are not compared, so patches that differ only in
        // those fields count as the same; this.fileInfo is dereferenced directly.
        return patchInfo != null && this.patchType == patchInfo.patchType
                && this.baseApkVersionCode == patchInfo.baseApkVersionCode
                && this.newApkVersionCode == patchInfo.newApkVersionCode
                && this.fileInfo.isSameFileInfoTo(patchInfo.fileInfo)
                && TextUtils.equals(this.packageName, patchInfo.packageName)
                && TextUtils.equals(this.newApkVersionName, patchInfo.newApkVersionName);
    }

    @Override
    public String toString() {
        return GsonUtils.toPrettyFormatJson(this);
    }


    /**
     * 下载到本地时patch文件的文件名
     *
     * @return 包名_基础版本号_新版本号.patch
     */
    public String generatePatchFileName() {
        // For example, package com.example with base 100 and new 120 gives
        // com.example_100_120.patch.
        return packageName + "_" + baseApkVersionCode + "_" + newApkVersionCode + ".patch";
    }

    /**
     * 合成后新apk文件的文件名
     *
     * @return 包名_新版本号.apk
     */
    public String generateNewApkFileName() {
        // Uses the same pattern as ApkInfo.generateFileName, so a patched result and a full
        // download of the same version get the same name.
        return packageName + "_" + newApkVersionCode + ".apk";
    }

    private PatchInfo(FileInfo fileInfo, int patchType,
                      String packageName, int baseApkVersionCode, String baseApkVersionName, String baseApkIdentity,
                      int newApkVersionCode, String newApkVersionName, String newApkIdentity) {
        this.fileInfo = fileInfo;
        this.packageName = packageName;
        this.baseApkVersionCode = baseApkVersionCode;
        this.baseApkVersionName = baseApkVersionName;
        this.baseApkIdentity = baseApkIdentity;
        this.newApkVersionCode = newApkVersionCode;
        this.newApkVersionName = newApkVersionName;
        this.newApkIdentity = newApkIdentity;
        this.patchType = patchType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields by position, so adding a field means adding it at
        // the same place in both methods.
        dest.writeInt(this.patchType);
        dest.writeParcelable(this.fileInfo, flags);
        dest.writeString(this.packageName);
        dest.writeInt(this.baseApkVersionCode);
        dest.writeString(this.baseApkVersionName);
        dest.writeString(this.baseApkIdentity);
        dest.writeInt(this.newApkVersionCode);
        dest.writeString(this.newApkVersionName);
        dest.writeString(this.newApkIdentity);
    }

    protected PatchInfo(Parcel in) {
        this.patchType = in.readInt();
        this.fileInfo = in.readParcelable(FileInfo.class.getClassLoader());
        this.packageName = in.readString();
        this.baseApkVersionCode = in.readInt();
        this.baseApkVersionName = in.readString();
        this.baseApkIdentity = in.readString();
        this.newApkVersionCode = in.readInt();
        this.newApkVersionName = in.readString();
        this.newApkIdentity = in.readString();
    }

    public static final Creator<PatchInfo> CREATOR = new Creator<PatchInfo>() {
        @Override
        public PatchInfo createFromParcel(Parcel source) {
            return new PatchInfo(source);
        }

        @Override
        public PatchInfo[] newArray(int size) {
            return new PatchInfo[size];
        }
    };

    public static final class PatchType {

        //有效的patch类型为2和3
        public static boolean isValidPatchType(int type) {
            // Only 2 and 3 pass, so the Builder's default of 0 fails and every build must set
            // patchType.
            return type == 2 || type == 3;
        }
    }

    /**
     * 构造器
     */
    public static final class Builder {

        /**
         * int fields default to 0, which ensureFieldValid rejects for both patchType and
         * baseApkVersionCode.
         */
        private int patchType;

        private FileInfo fileInfo;

        private String packageName;

        private int baseApkVersionCode;

        private String baseApkVersionName;

        private String baseApkIdentity;

        private int newApkVersionCode;

        private String newApkVersionName;

        private String newApkIdentity;

        public Builder patchType(int patchType) {
            this.patchType = patchType;
            return this;
        }

        public Builder fileInfo(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder baseApkVersionCode(int baseApkVersionCode) {
            this.baseApkVersionCode = baseApkVersionCode;
            return this;
        }

        public Builder baseApkVersionName(String baseApkVersionName) {
            this.baseApkVersionName = baseApkVersionName;
            return this;
        }

        public Builder baseApkIdentity(String baseApkIdentity) {
            this.baseApkIdentity = baseApkIdentity;
            return this;
        }

        public Builder newApkVersionCode(int newApkVersionCode) {
            this.newApkVersionCode = newApkVersionCode;
            return this;
        }

        public Builder newApkVersionName(String newApkVersionName) {
            this.newApkVersionName = newApkVersionName;
            return this;
        }

        public Builder newApkIdentity(String newApkIdentity) {
            this.newApkIdentity = newApkIdentity;
            return this;
        }

        public PatchInfo build() {
            ensureFieldValid();
            return new PatchInfo(fileInfo, patchType, packageName, baseApkVersionCode, baseApkVersionName, baseApkIdentity, newApkVersionCode, newApkVersionName, newApkIdentity);
        }

        /**
         * Checks run in order and stop at the first failure; version names and identities are not
         * checked and may be null.
         */
        private void ensureFieldValid() {
            if (!PatchType.isValidPatchType(patchType)) {
                throw new IllegalArgumentException("PatchInfo.patchType must be one elem of PatchInfo.PatchType");
            }
            if (fileInfo == null) {
                throw new IllegalArgumentException("PatchInfo.fileInfo must not be null");
            }
            if (TextUtils.isEmpty(packageName)) {
                throw new IllegalArgumentException("PatchInfo.packageName must not be empty");
            }
            // newApkVersionCode needs no separate positivity check, because it must be at least
            // this positive base.
            if (baseApkVersionCode <= 0) {
                throw new IllegalArgumentException("PatchInfo.baseApkVersionCode must > 0");
            }
            // Equal codes pass and only a lower new code throws: base 100 with new 100 builds,
            // while base 100 with new 99 throws.
            if (newApkVersionCode < baseApkVersionCode) {
                throw new IllegalArgumentException("PatchInfo.newApkVersionCode must > PatchInfo.baseApkVersionCode");
            }
        }
    }
}
