// Stand-in for the maker's performance monitor (com.bytedance.apm): activity lifecycle tracing; plain, records nothing.
package com.bytedance.apm.agent.v2.instrumentation;

public class ActivityAgent {
    public static void onTrace(String className, String methodName, boolean isStart) {
    }
}
