// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme.common.model): a response handed back to an entry activity.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
