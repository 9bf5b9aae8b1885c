// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): the ids of the apps the SDK shares to.
package com.bytedance.ug.sdk.share.api.b;

import org.json.JSONObject;

public interface i {
    JSONObject a();
}
