// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.a): hears the answer to a permission request.
package com.bytedance.ug.sdk.share.api.a;

public interface h {
}
