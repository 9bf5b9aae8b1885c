// Stand-in for the maker's device registration SDK (com.bytedance.bdinstall): the header levels.
package com.bytedance.bdinstall;

public enum Level {
    L0, L1
}
