// Stand-in for the maker's crash reporter (com.bytedance.crash.a): flushes the app's log before a crash log is collected.
package com.bytedance.crash.a;

public interface c_2 {
    void a();
}
