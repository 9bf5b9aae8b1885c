/*
 * Describes a core version to prepare: where it comes from, its download URL, signature, target
 * ABI and start delay. Building one with a non-empty version whose secondary core directory is
 * missing cleans that version's files at once. It also records a PREPARE lifecycle event with the
 * current time.
 */
package com.bytedance.lynx.webview.bean;

import android.text.TextUtils;

import com.bytedance.lynx.webview.internal.TTWebContext;
import com.bytedance.lynx.webview.util.CoreDirCleaner;
import com.bytedance.lynx.webview.util.CoreLifeCycle;
import com.bytedance.lynx.webview.util.DebugFlags;

public class PrepareInfo extends VersionPair {
    public enum Source {
        SETTING,
        BUILTIN,
        ASSET_DEBUG,
        DEBUG_PAGE,
    }

    public String mSourceUrl;
    // e.g. 32/64
    public String mHostAbi;
    public String mSignature;
    public long mDelayMs;
    public Source mSource;

    public PrepareInfo(String version, String md5, Source source, String url, String sign, String abi, long delay) {
        super(version, md5);
        mSource = source;
        mSourceUrl = url;
        mSignature = sign;
        mHostAbi = abi;
        mDelayMs = delay;
        // This check runs after super has set mCoreMd5, which hasSecondaryCoreFile needs to locate
        // the directory.
        if (!TextUtils.isEmpty(version) && !hasSecondaryCoreFile()) {
            CoreDirCleaner.cleanVersion(version);
            CoreLifeCycle.record(version, CoreLifeCycle.Phase.PREPARE, "setting_info", System.currentTimeMillis());
        }
    }

    public boolean isAbiMatch() {
        // Reads the last three characters as an int. For example, suffix "009" gives 9, which
        // matches only a "32" host, and exactly 400 matches neither ABI. A version shorter than
        // three characters, or a non-numeric suffix, throws.
        String suffix = mCoreVersion.substring(mCoreVersion.length() - 3);
        String hostAbi = TTWebContext.getHostAbi();
        int v = Integer.parseInt(suffix);
        return (v > 400 && hostAbi.equals("64")) || (v < 400 && hostAbi.equals("32"));
    }

    public static Source chooseSource(boolean isTTWebBuiltIn) {
        // Built-in takes priority over the asset debug flag, and DEBUG_PAGE is never returned
        // here.
        if (isTTWebBuiltIn) {
            return Source.BUILTIN;
        } else if (DebugFlags.isAssetDebugEnabled()) {
            return Source.ASSET_DEBUG;
        } else {
            return Source.SETTING;
        }
    }

    @Override
    public String toString() {
        return "PrepareInfo{" +
                "mSourceUrl='" + mSourceUrl + '\'' +
                ", mHostAbi='" + mHostAbi + '\'' +
                ", mSignature='" + mSignature + '\'' +
                ", mDelayMs=" + mDelayMs +
                ", mSource=" + mSource +
                ", mCoreMd5=" + mCoreMd5 +
                ", mCoreVersino=" + mCoreVersion +
                '}';
    }
}
