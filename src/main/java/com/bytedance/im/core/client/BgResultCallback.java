/*
 * Callback contract that hands a single BgResult to the implementer through onResult.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.history.BgResult;

public interface BgResultCallback {
    void onResult(BgResult result);
}
