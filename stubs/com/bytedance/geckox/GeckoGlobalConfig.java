// Stand-in for the maker's resource update SDK (com.bytedance.geckox): the environment type that the gecko context names.
package com.bytedance.geckox;

public class GeckoGlobalConfig {
    public enum ENVType {
        PROD,
        TEST
    }
}
