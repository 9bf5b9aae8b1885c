// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): told the files a media choice gave, or why it failed.
package com.bytedance.sdk.xbridge.cn.runtime.depend;

import com.bytedance.sdk.xbridge.cn.runtime.model.f;

public interface IChooseMediaResultCallback {
    void onSuccess(f result);

    void onFailure(int code, String msg);
}
