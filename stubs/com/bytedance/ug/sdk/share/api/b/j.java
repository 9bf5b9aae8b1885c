// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): the activity on top.
package com.bytedance.ug.sdk.share.api.b;

import android.app.Activity;

public interface j {
    Activity a();
}
