/*
 * Declares the host hook that handles a front-end media selection call and delivers the outcome
 * through IChooseMediaResultCallback.
 */
package com.bytedance.sdk.xbridge.cn.runtime.depend

import android.content.Context
import androidx.annotation.Keep
import com.bytedance.sdk.xbridge.cn.runtime.model.CallParams

@Keep
interface IHostMediaDepend {

    /**
     * 触发媒体资源选择。
     * @param params 前端透传参数。
     * @param callback 回调前端结果方法。
     */
    fun handleJsInvoke(context: Context, params: CallParams, callback: IChooseMediaResultCallback);

}
