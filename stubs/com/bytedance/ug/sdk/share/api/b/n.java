// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): the app's defaults.
package com.bytedance.ug.sdk.share.api.b;

public interface n {
}
