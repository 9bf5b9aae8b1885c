// Stand-in for the maker's performance monitor (com.bytedance.apm.trace): launch tracing, plain (records nothing).
package com.bytedance.apm.trace;

public final class b_2 {
    private b_2() {
    }

    /** Stops the launch trace. */
    public static void a() {
    }

    /** Starts the activity trace of a launch (1 first install, 2 restart) with its timeout in ms. */
    public static void a(int launchType, String activityName, long timeoutMs) {
    }

    /** Begins a module section of the launch trace. */
    public static void a(String moduleName, String traceName) {
    }

    /** Ends a module section of the launch trace. */
    public static void b(String moduleName, String traceName) {
    }

    /** Finishes the launch trace. */
    public static void b() {
    }
}
