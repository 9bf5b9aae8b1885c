// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): loads an image.
package com.bytedance.ug.sdk.share.api.b;

public interface f {
    void a(String url, com.bytedance.ug.sdk.share.api.a.c_2 callback);
}
