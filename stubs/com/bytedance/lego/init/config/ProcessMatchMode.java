// Stand-in for the maker's start-up task library (com.bytedance.lego.init): how a task's process name is matched against the running process.
package com.bytedance.lego.init.config;

public enum ProcessMatchMode {
    ENDWITH,
    CONTAIN
}
