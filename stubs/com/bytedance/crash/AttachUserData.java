// Stand-in for the maker's crash reporter (com.bytedance.crash): extra data attached to a crash report.
package com.bytedance.crash;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType crashType);
}
