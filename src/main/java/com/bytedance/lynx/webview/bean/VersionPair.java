/*
 * Pairs a core version string with its md5. It checks the pair against the default version and the
 * minimum SDK so version, and looks up the core directories on disk. The default pair is the
 * literal version assigned to mCoreVersion with an empty md5. Subclasses inherit the check and the
 * directory lookups, and the lookups key on md5.
 */
package com.bytedance.lynx.webview.bean;

import com.bytedance.lynx.webview.WebViewEventReporter;
import com.bytedance.lynx.webview.config.CoreVersionConfig;
import com.bytedance.lynx.webview.internal.EventType;
import com.bytedance.lynx.webview.internal.LoadEventType;
import com.bytedance.lynx.webview.internal.LoadEventTracker;
import com.bytedance.lynx.webview.internal.TTWebLog;
import com.bytedance.lynx.webview.util.CorePathUtils;

import java.io.File;

public class VersionPair implements Cloneable {
    public String mCoreVersion = "0620010001";
    public String mCoreMd5 = "";

    public VersionPair(String coreVersion, String coreMd5) {
        this.mCoreVersion = coreVersion;
        this.mCoreMd5 = coreMd5;
    }

    public VersionPair() {

    }

    public boolean checkNewSdkSoVersion(LoadEventTracker.LoadEventRecord record) {
        boolean result = true;
        if (isDefaultVersion()) {
            return true;
        }
        // Each stage passed overwrites record.eventType, so after a failure it names the last
        // check reached. The default version returns before touching it.
        record.eventType = LoadEventType.CheckSoVersion_has_cachesoVersionCode;
        String sdkSoVersion = mCoreVersion;
        if (sdkSoVersion.length() >= 10) {
            record.eventType = LoadEventType.CheckSoVersion_not_old_soVersion;
            // This is a string comparison, not a numeric one: "0621120000000" fails at index 5
            // because '2' < '3'. The length must also equal the built-in soVersion, so a longer
            // string that compares higher still fails.
            if (sdkSoVersion.compareToIgnoreCase("0621130004009") >= 0
                    && sdkSoVersion.length() == CoreVersionConfig.soVersion.length()) {
                // Compares the characters at indexes 3 to 5 as text against "113".
                String major = sdkSoVersion.substring(3, 6);
                if (major.compareToIgnoreCase("113") >= 0) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        // Every false result, whatever stage it came from, is logged and reported as
        // LOAD_SDK_SO_MISMATCH.
        if (!result) {
            TTWebLog.error("[Load] checkNewSdkSoVersion failed." + mCoreVersion);
            WebViewEventReporter.reportEvent(EventType.LOAD_SDK_SO_MISMATCH);
        }
        return result;
    }

    public boolean hasPrimaryCoreFile() {
        String dirPath = CorePathUtils.getPrimaryCoreDir(mCoreMd5);
        File dir = new File(dirPath);
        return dir.exists();
    }

    public boolean hasSecondaryCoreFile() {
        String dirPath = CorePathUtils.getSecondaryCoreDir(mCoreMd5);
        File dir = new File(dirPath);
        return dir.exists();
    }

    public int getMajorVersion() {
        // Parses the first three characters as an int, e.g. "0621130004009" gives 62. It throws on
        // fewer than three characters or on non-digits.
        String major = mCoreVersion.substring(0, 3);
        return Integer.parseInt(major);
    }

    public boolean isDefaultVersion() {
        return mCoreVersion.equals("0620010001") && mCoreMd5.equals("");
    }

    public boolean isCustomVersion() {
        return !isDefaultVersion();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "VersionPair{"
                + "mCoreVersion='" + mCoreVersion + '\'' +
                ", mCoreMd5='" + mCoreMd5 + '\'' +
                '}';
    }
}
