// Stand-in for the maker's crash reporter (com.bytedance.crash): the kinds of crash.
package com.bytedance.crash;

public enum CrashType {
    JAVA,
    LAUNCH,
    ALL
}
