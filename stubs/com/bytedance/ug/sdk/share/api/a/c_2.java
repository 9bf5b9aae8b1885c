// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.a): hears whether an image loaded.
package com.bytedance.ug.sdk.share.api.a;

import android.graphics.Bitmap;

public interface c_2 {
    void a(Bitmap bitmap);

    void a();
}
