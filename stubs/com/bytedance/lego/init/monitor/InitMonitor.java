// Stand-in for the maker's start-up task library (com.bytedance.lego.init): start-up timing monitor; plain, records nothing.
package com.bytedance.lego.init.monitor;

public class InitMonitor {
    public static void onAttachBase() {
    }
}
