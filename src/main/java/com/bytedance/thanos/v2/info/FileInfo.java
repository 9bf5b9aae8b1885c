/*
 * Holds what is needed to fetch and check one file: md5 and crc32 checksums, a primary download
 * URL, backup URLs and a byte length. Objects are built through the nested Builder, which collects
 * backup URLs across calls and rejects a missing md5, a missing URL or a non-positive length.
 * Static factories map the patch part or the full-APK part of an upgrade response, or make a test
 * entry. isSameFileInfoTo decides sameness from length and checksums alone, and the Parcel methods
 * carry all five fields in one fixed order.
 */
package com.bytedance.thanos.v2.info;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.hunter.bean.UpgradeResponse;
import com.bytedance.thanos.v2.util.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述: 表示一个文件数据在落地的时候的基本信息
 */

public class FileInfo implements Parcelable {

    //文件的MD5值
    public final String md5;

    //文件的CRC32值
    public final String crc32;

    //文件的下载链接
    public final String downloadUrl;

    //文件的备份下载链链接（数组）
    public final List<String> backupDownloadUrl;

    //文件的大小
    public final long fileLength;

    /**
     * 将UpgradeResponse的PatchInfo转化为FileInfo
     *
     * @param patchInfo 升级响应中的补丁信息
     * @return 生成的FileInfo
     */
    public static FileInfo parseFromUpgradeResponsePatchInfo(UpgradeResponse.PatchInfo patchInfo) {
        // patchInfo must be non-null; when it has null or no backup URLs, the builder's list stays
        // empty.
        return new FileInfo.Builder()
                .downloadUrl(patchInfo.patchDownloadUrl)
                .addBackupDownloadUrl(patchInfo.patchDownloadBackupUrls)
                .fileLength(patchInfo.length)
                .md5(patchInfo.patchMD5)
                .build();
    }

    /**
     * 将UpgradeResponse的Data转化为FileInfo
     *
     * @param data 升级响应数据
     * @return 生成的FileInfo
     */
    public static FileInfo parseFromUpgradeResponseData(UpgradeResponse.Data data) {
        // data must be non-null; the backup URLs may be null, which leaves the list empty.
        return new FileInfo.Builder()
                .downloadUrl(data.newApkDownloadUrl)
                .addBackupDownloadUrl(data.newApkBackupDownloadUrls)
                .fileLength(data.length)
                .md5(data.newApkMD5)
                .build();
    }

    /**
     * 生成用于测试的FileInfo，下载链接从系统全局设置中读取
     *
     * @return 测试用的FileInfo
     */
    public static FileInfo generateTestFileInfo() {
        // Settings.Global exists only from API 17, so on older devices the URL stays empty and
        // build() throws.
        String downloadUrl = "";
        if (Build.VERSION.SDK_INT >= 17) {
            // getString returns null when the key is unset, and build() then throws just as it
            // does for an empty URL.
            downloadUrl = Settings.Global.getString(ThanosApplication.applicationBaseContext.getContentResolver(),
                    "url");
        }
        return new Builder()
                .downloadUrl(downloadUrl)
                .md5("12345")
                .fileLength(2048)
                .build();
    }

    @Override
    public String toString() {
        return GsonUtils.toPrettyFormatJson(this);
    }

    //判断两个FileInfo是否为同一个，从文件的长度、md5和crc32来判断
    public boolean isSameFileInfoTo(FileInfo apkFileInfo) {
        // URLs are ignored, so the same file served from different hosts counts as the same;
        // TextUtils.equals treats two null checksums as equal.
        return apkFileInfo != null && this.fileLength == apkFileInfo.fileLength
                && TextUtils.equals(this.md5, apkFileInfo.md5)
                && TextUtils.equals(this.crc32, apkFileInfo.crc32);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.md5);
        dest.writeString(this.crc32);
        dest.writeString(this.downloadUrl);
        // Paired with createStringArrayList in the Parcel constructor; the five writes must stay
        // in the same order as the reads.
        dest.writeStringList(this.backupDownloadUrl);
        dest.writeLong(this.fileLength);
    }

    protected FileInfo(Parcel in) {
        this.md5 = in.readString();
        this.crc32 = in.readString();
        this.downloadUrl = in.readString();
        this.backupDownloadUrl = in.createStringArrayList();
        this.fileLength = in.readLong();
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    private FileInfo(String md5, String crc32, String downloadUrl, List<String> backupDownloadUrl, long fileLength) {
        this.md5 = md5;
        this.crc32 = crc32;
        this.downloadUrl = downloadUrl;
        this.backupDownloadUrl = backupDownloadUrl;
        this.fileLength = fileLength;
    }

    public static final class Builder {

        private String md5;

        private String crc32;

        private String downloadUrl;

        /**
         * Starts empty so both addBackupDownloadUrl overloads can append, and build() always
         * passes a non-null list.
         */
        private List<String> backupDownloadUrl = new ArrayList<>();

        private long fileLength;

        public Builder() {
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder crc32(String crc32) {
            this.crc32 = crc32;
            return this;
        }

        public Builder downloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        /**
         * Null or zero-length varargs are ignored; otherwise the URLs are appended after any added
         * earlier, duplicates included.
         */
        public Builder addBackupDownloadUrl(String... backupDownloadUrl) {
            if (backupDownloadUrl != null && backupDownloadUrl.length > 0) {
                this.backupDownloadUrl.addAll(Arrays.asList(backupDownloadUrl));
            }
            return this;
        }

        /**
         * Follows the same appending rule for a List; for example, adding [a] and then [b, a]
         * gives [a, b, a].
         */
        public Builder addBackupDownloadUrl(List<String> backupDownloadUrl) {
            if (backupDownloadUrl != null && backupDownloadUrl.size() > 0) {
                this.backupDownloadUrl.addAll(backupDownloadUrl);
            }
            return this;
        }

        public Builder fileLength(long fileLength) {
            this.fileLength = fileLength;
            return this;
        }

        public FileInfo build() {
            ensureInfoValid();
            return new FileInfo(md5, crc32, downloadUrl,  backupDownloadUrl, fileLength);
        }

        /**
         * crc32 and the backup URLs are optional; a fileLength left at its default of 0 throws, as
         * does a null md5.
         */
        private void ensureInfoValid() {
            if (TextUtils.isEmpty(md5)) {
                throw new IllegalArgumentException("FileInfo.md5 must not be empty.");
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                throw new IllegalArgumentException("FileInfo.downloadUrl must not be empty");
            }
            if (fileLength <= 0) {
                throw new IllegalArgumentException("FileInfo.fileLength must > 0");
            }
        }
    }

}
