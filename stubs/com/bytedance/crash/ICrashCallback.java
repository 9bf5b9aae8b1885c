// Stand-in for the maker's crash reporter (com.bytedance.crash): called when a crash is reported.
package com.bytedance.crash;

public interface ICrashCallback {
    void onCrash(CrashType crashType, String message, Thread thread);
}
