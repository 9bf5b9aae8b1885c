// Stand-in for the maker's resource update SDK (com.bytedance.geckox): the custom value type that the gecko context names.
package com.bytedance.geckox;

public class OptionCheckUpdateParams {
    public static class CustomValue {
    }
}
