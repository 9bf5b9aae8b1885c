/*
 * Holds one upgrade offer: either a full APK or a patch that produces a new APK, plus how the
 * upgrade is presented (upgradeType), when it takes effect (effectiveMode) and its display text.
 * Instances come from the server response through parseFromUpgradeResponseData, from the test
 * generator, or from a Parcel; every path except the Parcel one goes through Builder.build, which
 * rejects invalid type or mode values. isDownloadFilePatch decides on each call whether the patch
 * or the APK is the file to fetch, and every download accessor (file info, URL, MD5, backup URLs,
 * file names, version code) follows that decision. The mutable force-full-APK flag can switch an
 * instance from patch to full APK after construction.
 */
package com.bytedance.thanos.v2.info;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.hunter.bean.UpgradeResponse;
import com.bytedance.thanos.v2.util.GsonUtils;

import java.util.List;

public class UpgradeInfo implements Parcelable {

  public final PatchInfo patchInfo;

  public final ApkInfo apkInfo;

  /**
   * One of the UpgradeType values, 1 or 2, once built.
   */
  public final int upgradeType;

  /**
   * Exactly one EffectiveMode flag, 1, 2 or 4, once built.
   */
  public final int effectiveMode;

  /**
   * A PackageType value; PATCH_PACKAGE selects the patch only when patchInfo is present and
   * mForceFullApk is off.
   */
  public final int expectedDownloadPackageType;

  public final String customRule;

  public final boolean showPreDownloadNotifyDialog;

  /**
   * The only mutable field; it is set through forceFullApk and carried through a Parcel, but it is
   * not passed by the constructor or Builder, so built instances start with it false.
   */
  private boolean mForceFullApk;

  public final String userID;
  public final String title;
  public final String content;
  public final boolean isForceUpgrade;

  /**
   * Maps a server response to an upgrade that always installs at next launch with no pre-download
   * dialog, and uses the appID as userID text. patchInfo is parsed only when the response asks for
   * a patch package, so full-package responses leave it null and rely on apkInfo.
   */
  public static UpgradeInfo parseFromUpgradeResponseData(UpgradeResponse.Data data) {
    // The i and o calls with the same id bracket the method body.
    MethodCollector.i(6);
    UpgradeInfo.Builder builder = new UpgradeInfo.Builder()
        .apkInfo(ApkInfo.parseFromUpgradeResponseData(data))
        .effectiveMode(UpgradeInfo.EffectiveMode.INSTALL_AT_NEXT_LAUNCH)
        .upgradeType(UpgradeType.parseUpgradeTypeFromUpgradeResponseData(data))
        .expectedDownloadPackageType(data.packageType)
        .showPreDownloadNotifyDialog(false)
        .userID(String.valueOf(data.appID))
        .title(data.updateTitle)
        .content(data.updateTips)
        .forceUpgrade(data.isForceUpgrade);

    if (builder.expectedDownloadPackageType == PackageType.PATCH_PACKAGE) {
      builder.patchInfo(PatchInfo.parseFromUpgradeResponseData(data));
    }

    UpgradeInfo upgradeInfo = builder.build();
    MethodCollector.o(6);
    return upgradeInfo;
  }

  public static UpgradeInfo generateTestUpgradeInfo() {
    MethodCollector.i(10);
    // only for test
    PatchInfo.generateTestPatchInfo();

    // These defaults apply below API 17, where Settings.Global does not exist. On newer devices
    // the global settings "mode" and "utype" override them, and a stored value outside the valid
    // sets makes build throw.
    int effectiveMode = EffectiveMode.INSTALL_AT_NEXT_LAUNCH;
    int upgradeType = UpgradeType.BACKGROUND_UPGRADE;
    if (Build.VERSION.SDK_INT >= 17) {
      effectiveMode = Settings.Global.getInt(ThanosApplication.applicationBaseContext.getContentResolver(),
          "mode", EffectiveMode.INSTALL_AT_NEXT_LAUNCH);
      upgradeType = Settings.Global.getInt(ThanosApplication.applicationBaseContext.getContentResolver(),
          "utype", UpgradeType.BACKGROUND_UPGRADE);
    }

    // patchInfo is null here, so this test instance always downloads the full APK from the test
    // ApkInfo.
    UpgradeInfo upgradeInfo = new Builder()
        .patchInfo(null)
        .apkInfo(ApkInfo.generateTestApkInfo())
        .upgradeType(upgradeType)
        .effectiveMode(effectiveMode)
        .customRule("{}")
        .build();
    MethodCollector.o(10);
    return upgradeInfo;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match the Parcel constructor exactly, because a Parcel has no field
    // names; a new field has to be inserted at the same position in both.
    dest.writeParcelable(this.patchInfo, flags);
    dest.writeParcelable(this.apkInfo, flags);
    dest.writeInt(this.upgradeType);
    dest.writeInt(this.expectedDownloadPackageType);
    dest.writeInt(this.effectiveMode);
    dest.writeString(this.customRule);
    // Booleans travel as one byte each, 1 or 0.
    dest.writeByte(this.showPreDownloadNotifyDialog ? (byte) 1 : (byte) 0);
    dest.writeByte(this.mForceFullApk ? (byte) 1 : (byte) 0);
    dest.writeString(this.userID);
    dest.writeString(this.title);
    dest.writeString(this.content);
    dest.writeByte(this.isForceUpgrade ? (byte) 1 : (byte) 0);
  }

  protected UpgradeInfo(Parcel in) {
    // Reads fields back in writeToParcel order; the class loaders let the nested Parcelables be
    // found, and a null patchInfo that was written comes back null.
    this.patchInfo = in.readParcelable(PatchInfo.class.getClassLoader());
    this.apkInfo = in.readParcelable(ApkInfo.class.getClassLoader());
    this.upgradeType = in.readInt();
    this.expectedDownloadPackageType = in.readInt();
    this.effectiveMode = in.readInt();
    this.customRule = in.readString();
    this.showPreDownloadNotifyDialog = in.readByte() != 0;
    this.mForceFullApk = in.readByte() != 0;
    this.userID = in.readString();
    this.title = in.readString();
    this.content = in.readString();
    this.isForceUpgrade = in.readByte() != 0;
  }

  public static final Parcelable.Creator<UpgradeInfo> CREATOR = new Parcelable.Creator<UpgradeInfo>() {
    @Override
    public UpgradeInfo createFromParcel(Parcel source) {
      return new UpgradeInfo(source);
    }

    @Override
    public UpgradeInfo[] newArray(int size) {
      return new UpgradeInfo[size];
    }
  };

  /**
   * Compares only upgradeType and the selected download file, stopping at the first difference;
   * text, mode and userID are ignored. On a mismatch, a reason followed by ';' is appended when
   * differentBuilder is non-null. Example: types 1 and 2 give false and append "upgradeType
   * different: cur upgradeType: 1, target upgradeType: 2;".
   */
  public boolean isSameUpgradeInfoTo(UpgradeInfo upgradeNew, StringBuilder differentBuilder) {
    if (upgradeNew == null) {
      appendDetail(differentBuilder, "target upgradeInfo is null");
      return false;
    }
    if (this.upgradeType != upgradeNew.upgradeType) {
      appendDetail(differentBuilder, "upgradeType different: cur upgradeType: "
          + this.upgradeType + ", target upgradeType: " + upgradeNew.upgradeType);
      return false;
    }
    // Each side picks its own file, so comparing a patch instance with a full-APK instance
    // compares patch file info against APK file info.
    if (!this.getDownloadFileInfo().isSameFileInfoTo(upgradeNew.getDownloadFileInfo())) {
      appendDetail(differentBuilder, "downloadedFile different: cur downloadedFile: "
          + this.getDownloadFileInfo() + ", targetDownloadedFile: " + upgradeNew.getDownloadFileInfo());
      return false;
    }
    return true;
  }

  /**
   * Returns the patch's file info only when isDownloadFilePatch holds and the APK's otherwise; the
   * APK branch needs apkInfo to be non-null.
   */
  public FileInfo getDownloadFileInfo() {
    if (!this.isDownloadFilePatch()) {
      return this.apkInfo.fileInfo;
    }
    return this.patchInfo.fileInfo;
  }

  /**
   * For a patch, the version code is the one the patched APK will have, taken from patchInfo
   * rather than apkInfo.
   */
  public int getNewApkVersionCode() {
    if (!this.isDownloadFilePatch()) {
      return this.apkInfo.versionCode;
    }
    return this.patchInfo.newApkVersionCode;
  }

  @Override
  public String toString() {
    return GsonUtils.toPrettyFormatJson(this);
  }

  /**
   * Skips a null builder or an empty detail, so callers can pass null when they don't need the
   * reason.
   */
  private void appendDetail(StringBuilder differentBuilder, String detail) {
    if (differentBuilder == null || TextUtils.isEmpty(detail)) {
      return;
    }

    differentBuilder.append(detail).append(";");
  }

  public String generateDownloadFileName() {
    if (!this.isDownloadFilePatch()) {
      return this.apkInfo.generateFileName();
    }

    return this.patchInfo.generatePatchFileName();
  }

  /**
   * Unlike generateDownloadFileName, the patch branch names the APK produced by applying the
   * patch, not the patch file itself; for a full APK both names are the same.
   */
  public String generateNewApkName() {
    if (!this.isDownloadFilePatch()) {
      return this.apkInfo.generateFileName();
    }

    return this.patchInfo.generateNewApkFileName();
  }

  public String getDownloadUrl() {
    return getDownloadFileInfo().downloadUrl;
  }

  public String getDownloadFileMD5() {
    return getDownloadFileInfo().md5;
  }

  public List<String> getBackupDownloadUrls() {
    return getDownloadFileInfo().backupDownloadUrl;
  }

  /**
   * Takes effect on the next call of any download accessor, since isDownloadFilePatch reads the
   * flag each time.
   */
  public void forceFullApk(boolean forceFullApk) {
    mForceFullApk = forceFullApk;
  }

  /**
   * Example: PATCH_PACKAGE with patchInfo set gives true until forceFullApk(true) is called;
   * FULL_PACKAGE or a null patchInfo always gives false.
   */
  public boolean isDownloadFilePatch() {
    return this.expectedDownloadPackageType == PackageType.PATCH_PACKAGE &&
        this.patchInfo != null &&
        !mForceFullApk;
  }

  private UpgradeInfo(PatchInfo patchInfo, ApkInfo apkInfo, int upgradeType,
                      int expectedDownloadPackageType, int effectiveMode,
                      boolean showPreDownloadNotifyDialog,
                      String customRule,
                      String userID,
                      String title,
                      String content,
                      boolean isForceUpgrade) {
    this.patchInfo = patchInfo;
    this.apkInfo = apkInfo;
    this.upgradeType = upgradeType;
    this.expectedDownloadPackageType = expectedDownloadPackageType;
    this.effectiveMode = effectiveMode;
    this.customRule = customRule;
    this.showPreDownloadNotifyDialog = showPreDownloadNotifyDialog;
    this.userID = userID;
    this.title = title;
    this.content = content;
    this.isForceUpgrade = isForceUpgrade;
  }

  public static final class Builder {
    private PatchInfo patchInfo;

    private ApkInfo apkInfo;

    private int upgradeType;

    private int effectiveMode;

    /**
     * Public so that parseFromUpgradeResponseData can read it before build to decide whether to
     * parse patchInfo.
     */
    public int expectedDownloadPackageType;

    private String customRule;

    private boolean showPreDownloadNotifyDialog;

    private String userID;

    private String title;

    private String content;

    private boolean isForceUpgrade;

    public Builder() {

    }

    /**
     * Copies every built field from an existing instance except mForceFullApk; a null argument
     * leaves an empty builder.
     */
    public Builder(UpgradeInfo upgradeInfo) {
      if (upgradeInfo == null) {
        return;
      }
      this.patchInfo = upgradeInfo.patchInfo;
      this.apkInfo = upgradeInfo.apkInfo;
      this.upgradeType = upgradeInfo.upgradeType;
      this.effectiveMode = upgradeInfo.effectiveMode;
      this.customRule = upgradeInfo.customRule;
      this.showPreDownloadNotifyDialog = upgradeInfo.showPreDownloadNotifyDialog;
      this.expectedDownloadPackageType = upgradeInfo.expectedDownloadPackageType;
      this.userID = upgradeInfo.userID;
      this.title = upgradeInfo.title;
      this.content = upgradeInfo.content;
      this.isForceUpgrade = upgradeInfo.isForceUpgrade;
    }

    public Builder patchInfo(PatchInfo patchInfo) {
      this.patchInfo = patchInfo;
      return this;
    }

    public Builder showPreDownloadNotifyDialog(boolean showPreDownloadNotifyDialog) {
      this.showPreDownloadNotifyDialog = showPreDownloadNotifyDialog;
      return this;
    }

    public Builder apkInfo(ApkInfo apkInfo) {
      this.apkInfo = apkInfo;
      return this;
    }

    public Builder upgradeType(int upgradeType) {
      this.upgradeType = upgradeType;
      return this;
    }

    public Builder expectedDownloadPackageType(int expectedDownloadPackageType) {
      this.expectedDownloadPackageType = expectedDownloadPackageType;
      return this;
    }

    public Builder effectiveMode(int effectiveMode) {
      this.effectiveMode = effectiveMode;
      return this;
    }

    public Builder customRule(String customRule) {
      this.customRule = customRule;
      return this;
    }

    public Builder userID(String userID) {
      this.userID = userID;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    public Builder forceUpgrade(boolean isForceUpgrade) {
      this.isForceUpgrade = isForceUpgrade;
      return this;
    }

    /**
     * Validates before constructing, so an IllegalArgumentException leaves no partly built
     * instance.
     */
    public UpgradeInfo build() {
      this.ensureFieldValid();
      return new UpgradeInfo(this.patchInfo, this.apkInfo, this.upgradeType,
          this.expectedDownloadPackageType, this.effectiveMode, this.showPreDownloadNotifyDialog,
          this.customRule, this.userID, this.title, this.content, this.isForceUpgrade);
    }

    /**
     * Requires at least one of patchInfo and apkInfo, an upgradeType in 1..2, and an effectiveMode
     * of exactly 1, 2 or 4. A fresh Builder left at its defaults fails, since 0 is in neither set.
     */
    private void ensureFieldValid() {
      if (this.patchInfo == null && this.apkInfo == null) {
        throw new IllegalArgumentException("UpgradeInfo.patchInfo 与 UpgradeInfo.apkInfo 不可同时为null");
      }
      if (!UpgradeType.isValidUpgradeType(this.upgradeType)) {
        throw new IllegalArgumentException("UpgradeInfo.upgradeType must be one elem of UpgradeInfo.UpgradeType");
      }
      if (!EffectiveMode.isValidEffectiveMode(this.effectiveMode)) {
        throw new IllegalArgumentException("UpgradeInfo.effectiveMode must be one elem of UpgradeInfo.EffectiveMode");
      }
    }
  }

  public static final class UpgradeType {

    public static final int BACKGROUND_UPGRADE = 0x2;

    public static final int NOTIFICATION_UPGRADE = 0x1;

    /**
     * Server updateType 0 maps to NOTIFICATION_UPGRADE (1) and 1 maps to BACKGROUND_UPGRADE (2);
     * any other value gives -1, which build later rejects.
     */
    public static int parseUpgradeTypeFromUpgradeResponseData(UpgradeResponse.Data data) {
      int type = data.updateType;
      if (type == 0) {
        return UpgradeType.NOTIFICATION_UPGRADE;
      } else if (type == 1) {
        return UpgradeType.BACKGROUND_UPGRADE;
      }

      return -1;
    }

    /**
     * A range check is enough because the two constants are 1 and 2.
     */
    public static boolean isValidUpgradeType(int upgradeType) {
      return upgradeType >= NOTIFICATION_UPGRADE && upgradeType <= BACKGROUND_UPGRADE;
    }
  }

  public static final class EffectiveMode {

    public static final int INSTANT_RESTART = 0x1;

    public static final int INSTALL_AT_NEXT_LAUNCH = 0x2;

    public static final int INSTANT_RESTART_WHEN_IDEAL = 0x4;

    /**
     * The flags are distinct bits, but only a single one is accepted, so 3 (restart plus next
     * launch) is rejected.
     */
    public static boolean isValidEffectiveMode(int effectiveMode) {
      return effectiveMode == INSTANT_RESTART || effectiveMode == INSTALL_AT_NEXT_LAUNCH || effectiveMode == INSTANT_RESTART_WHEN_IDEAL;
    }
  }

  /**
   * Values for expectedDownloadPackageType; the server's packageType is copied into it unchanged.
   */
  public static final class PackageType {
    public static final int FULL_PACKAGE = 0x0;
    public static final int PATCH_PACKAGE = 0x1;
  }
}
