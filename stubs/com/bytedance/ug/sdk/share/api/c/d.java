// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.c): a share dialog the app may supply.
package com.bytedance.ug.sdk.share.api.c;

public interface d {
}
