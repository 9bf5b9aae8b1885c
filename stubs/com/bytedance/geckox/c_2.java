// Stand-in for the maker's resource update SDK (com.bytedance.geckox): the client of one access key; it downloads nothing.
package com.bytedance.geckox;

public class c_2 {
    public final String accessKey;

    private c_2(String accessKey) {
        this.accessKey = accessKey;
    }

    /** The client for an access key. */
    public static c_2 a(String accessKey) {
        return new c_2(accessKey);
    }
}
