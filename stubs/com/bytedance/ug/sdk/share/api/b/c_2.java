// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): the clipboard.
package com.bytedance.ug.sdk.share.api.b;

import android.content.Context;

public interface c_2 {
    void a(Context context, String text);

    String a(Context context);

    void a(int type, String text);
}
