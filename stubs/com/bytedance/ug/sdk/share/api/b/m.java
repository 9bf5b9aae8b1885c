// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): permissions.
package com.bytedance.ug.sdk.share.api.b;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface m {
    void a(Activity activity, String[] permissions, ShareContent shareContent, com.bytedance.ug.sdk.share.api.a.h callback);

    boolean a(Context context, String permission);
}
