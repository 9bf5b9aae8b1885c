// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.callback): how an opener starts its intent or
// tells of a failure.
package com.bytedance.ug.sdk.deeplink.callback;

import android.content.Context;
import android.content.Intent;

public interface DeeplinkCallback {
    void open(Context context, Intent intent);

    void onError(String message);
}
