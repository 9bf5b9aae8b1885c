/*
 * Parses a three-part version string from a native bridge call into major, minor and patch, and
 * sets the invalid or valid flag. The string is split on a fixed separator and must yield exactly
 * three integers with minor at least 0, major at least minor and a nonzero patch; major and minor
 * both zero leaves both flags false. For a valid result, difference holds major minus minor.
 * toString formats the two flags and three numbers with the US locale.
 */
package app.monitor;

import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.Locale;

public final class VersionInfo {
    public int major;
    public int minor;
    public int patch;
    public int difference;
    public boolean invalid;
    public boolean valid;

    static {
        MethodCollector.i(45667);
        String ignored = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
        MethodCollector.o(45667);
    }

    public VersionInfo() {
        MethodCollector.i(45593);
        String reason;
        this.major = 0;
        this.minor = 0;
        this.patch = 0;
        this.difference = 0;
        this.invalid = false;
        this.valid = false;
        String versionText = (String) NativeBridge2.call(16777224, 0, 0L, null, null);
        String ignoredText = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
        // A null or empty string marks the result invalid without parsing.
        if (TextUtils.isEmpty(versionText)) {
            this.invalid = true;
            reason = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
        } else {
            String[] parts = versionText.split((String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}));
            if (parts.length == 3) {
                // parseInt throws NumberFormatException on a non-numeric part, and nothing here
                // catches it, so construction fails.
                this.major = Integer.parseInt(parts[0]);
                this.minor = Integer.parseInt(parts[1]);
                this.patch = Integer.parseInt(parts[2]);
                // For example 5, 3, 1 passes and becomes valid with difference 2; 3, 5, 1 or 5, 3,
                // 0 is marked invalid; 0, 0, 7 passes this test but takes the branch below,
                // leaving both flags false.
                if (this.major >= 0 && this.minor >= 0 && this.major >= this.minor && this.patch != 0) {
                    if (!(this.minor == 0 && this.major == 0)) {
                        this.valid = true;
                    } else {
                        reason = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
                    }
                } else {
                    this.invalid = true;
                    reason = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
                }
            } else {
                this.invalid = true;
                reason = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
            }
        }
        String ignoredSummary = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
        String ignoredDetail = (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{});
        // difference stays 0 unless the version is valid.
        if (this.valid) {
            this.difference = this.major - this.minor;
        }
        MethodCollector.o(45593);
    }

    @Override
    public final String toString() {
        MethodCollector.i(45712);
        String text = String.format(Locale.US, (String) NativeBridge2.call(16777217, 0, 0L, "", new byte[]{}), new Object[]{Boolean.valueOf(this.invalid), Boolean.valueOf(this.valid), Integer.valueOf(this.major), Integer.valueOf(this.minor), Integer.valueOf(this.patch)});
        MethodCollector.o(45712);
        return text;
    }
}
