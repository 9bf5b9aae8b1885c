// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): the app's own share dialogs; null or false leaves the SDK's.
package com.bytedance.ug.sdk.share.api.b;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEntity;

public interface r {
    boolean a(Context context, ShareContent shareContent, int type, int target);

    boolean a(Context context, ShareContent shareContent, int type, int target, int extra);

    /** The download progress dialog. */
    com.bytedance.ug.sdk.share.api.c.b_2 f(Activity activity);

    com.bytedance.ug.sdk.share.api.c.d a(Activity activity, ShareEntity shareEntity);

    com.bytedance.ug.sdk.share.api.c.f a(Activity activity);

    com.bytedance.ug.sdk.share.api.c.g b(Activity activity);

    com.bytedance.ug.sdk.share.api.c.h c(Activity activity);

    com.bytedance.ug.sdk.share.api.c.i d(Activity activity);

    com.bytedance.ug.sdk.share.api.c.e e(Activity activity);
}
