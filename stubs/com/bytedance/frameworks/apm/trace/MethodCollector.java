// Stand-in for the maker's method tracer (com.bytedance.frameworks.apm): marks method entry and exit; plain, records nothing.
package com.bytedance.frameworks.apm.trace;

public class MethodCollector {
    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }
}
