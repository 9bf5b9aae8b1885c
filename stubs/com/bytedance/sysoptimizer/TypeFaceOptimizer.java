// Stand-in for the maker's system crash optimizer (com.bytedance.sysoptimizer): the typeface cache switch; plain, off.
package com.bytedance.sysoptimizer;

public class TypeFaceOptimizer {
    public static boolean getSwitch() {
        return false;
    }
}
