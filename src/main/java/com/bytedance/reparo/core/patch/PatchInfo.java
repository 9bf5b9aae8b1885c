/*
 * Describes one installed patch: its install file, optional Java and native-library patch files,
 * and identifying strings such as md5, patchId and hostAppVersion. The three File fields are
 * transient, so serialization that honors the modifier stores only the flags and strings. isValid
 * checks on disk that every file a flag promises exists. equals compares files and most fields,
 * while hashCode uses md5 alone; equal objects still agree because equals requires matching md5.
 * markIllegal changes hostAppVersion, so a marked info no longer equals an unmarked copy of
 * itself.
 */
package com.bytedance.reparo.core.patch;

import android.text.TextUtils;

import com.bytedance.reparo.core.common.file.FileUtils2;
import com.bytedance.reparo.core.common.file.PathUtils;

import java.io.File;

/**
 * 补丁信息
 */
public class PatchInfo {
    public transient File installFile;
    public boolean hasJavaPatch;
    public transient File javaPatchFile;
    public boolean hasSoLibraries;
    // 是否被删除
    public boolean isPendingDelete;
    public transient File soPatchFile;

    public String md5;
    public String patchId;
    public String issueId;
    public String buildId;
    public String hostAppVersion;

    public boolean isAsyncLoad = true;
    // Support run patch in other process.
    public boolean isSupportSubProcess;
    // 是否是非法补丁
    public boolean isIllegal;

    /**
     * Copies field by field, and File references are shared, which is harmless because
     * java.io.File is immutable.
     */
    public PatchInfo copy() {
        PatchInfo copy = new PatchInfo();
        copy.installFile = installFile;
        copy.hasJavaPatch = hasJavaPatch;
        copy.javaPatchFile = javaPatchFile;
        copy.hasSoLibraries = hasSoLibraries;
        copy.isPendingDelete = isPendingDelete;
        copy.soPatchFile = soPatchFile;
        copy.md5 = md5;
        copy.patchId = patchId;
        copy.issueId = issueId;
        copy.buildId = buildId;
        copy.hostAppVersion = hostAppVersion;
        copy.isAsyncLoad = isAsyncLoad;
        copy.isSupportSubProcess = isSupportSubProcess;
        copy.isIllegal = isIllegal;
        return copy;
    }

    /**
     * Each of the three path getters returns "" instead of null when its file is unset, so callers
     * can log or compare without a null check.
     */
    public String getInstallPath() {
        return installFile == null ? "" : installFile.getAbsolutePath();
    }

    public String getJavaPatchPath() {
        return javaPatchFile == null ? "" : javaPatchFile.getAbsolutePath();
    }

    public String getSoPatchPath() {
        return soPatchFile == null ? "" : soPatchFile.getAbsolutePath();
    }

    /**
     * For example, "1.2" becomes "1.2_illegal", and a null hostAppVersion becomes "null_illegal"
     * through string concatenation.
     */
    public void markIllegal() {
        // 添加“_illegal”后缀
        hostAppVersion += "_illegal";
        isIllegal = true;
    }

    /**
     * The install file must exist. The Java patch file is checked only when hasJavaPatch is set,
     * and the native-library file only when hasSoLibraries is set, so an unused null file does not
     * affect the result.
     */
    boolean isValid() {
        boolean valid = FileUtils2.exists(installFile);//补丁本体存在才有效

        if (hasJavaPatch && FileUtils2.notExists(javaPatchFile)) {//如果有java补丁，但是文件不存在，无效
            valid = false;
        }
        if (hasSoLibraries && !FileUtils2.exists(soPatchFile)) {//如果有so库补丁，但是文件不存在，无效
            valid = false;
        }
        return valid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Leaves out buildId, the Java and so patch paths, isPendingDelete and isIllegal, so two
        // different infos can print the same text.
        sb.append("{").append("issueId = ").append(issueId).append(", ")
                .append("patchId = ").append(patchId).append(", ")
                .append("md5 = ").append(md5).append(", ")
                .append("hostAppVersion = ").append(hostAppVersion).append(", ")
                .append("isAsyncLoad = ").append(isAsyncLoad).append(", ")
                .append("isSupportSubProcess = ").append(isSupportSubProcess).append(", ")
                .append("installPath = ").append(PathUtils.getPath(installFile)).append(", ")
                .append("hasJavaPatch = ").append(hasJavaPatch).append(", ")
                .append("hasSoLibraries = ").append(hasSoLibraries)
                .append("}");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The result is 17 * 31 + md5.hashCode(), i.e. 527 plus the md5 string's hash; only md5
        // feeds it.
        result = 31 * result + md5.hashCode();
        return result;
    }

    /**
     * 补丁信息相同的条件：
     * <p>
     * 补丁文件路径、是否有java补丁、java补丁路径、是否有so库补丁、so库补丁路径、md5、patchId、issueId、buildId、
     * hostAppVersion、isAsyncLoad和isSupportSubProcess均一致。
     */

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (!(o instanceof PatchInfo)) {
            return false;
        }
        PatchInfo oInfo = (PatchInfo) o;
        // isPendingDelete and isIllegal are not compared, so infos differing only in those flags
        // are equal.
        return FileUtils2.isSameFile(installFile, oInfo.installFile)
                && hasJavaPatch == oInfo.hasJavaPatch
                && FileUtils2.isSameFile(javaPatchFile, oInfo.javaPatchFile)
                && hasSoLibraries == oInfo.hasSoLibraries
                && FileUtils2.isSameFile(soPatchFile, oInfo.soPatchFile)
                && TextUtils.equals(md5, oInfo.md5)
                && TextUtils.equals(patchId, oInfo.patchId)
                && TextUtils.equals(issueId, oInfo.issueId)
                && TextUtils.equals(buildId, oInfo.buildId)
                && TextUtils.equals(hostAppVersion, oInfo.hostAppVersion)
                && isAsyncLoad == oInfo.isAsyncLoad
                && isSupportSubProcess == oInfo.isSupportSubProcess;
    }
}
