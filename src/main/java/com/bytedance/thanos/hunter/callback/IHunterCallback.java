/*
 * Defines a callback base with four hooks, for start, progress, success and failure, each taking
 * an Event that names a stage. Each default hook throws UnimplementedCallbackException, so a
 * subclass must override any hook that will be called. Event pairs each stage constant with a
 * Chinese display label, which getEventName returns.
 */
package com.bytedance.thanos.hunter.callback;

import android.os.Bundle;

import com.bytedance.thanos.hunter.FailureInfo;
import com.bytedance.thanos.hunter.UnimplementedCallbackException;

public abstract class IHunterCallback {

    /**
    * 进度回调
    * */
    public void onProgress (Event event,Bundle args){
        // The default throws rather than doing nothing, so a caller reaching a hook the subclass
        // did not override fails immediately.
        throw new UnimplementedCallbackException();
    }
     /**
    * 成功时回调
    * */
     public void onSuccess (Event event) {
         throw new UnimplementedCallbackException();
    }
     /**
     * 失败时回调
     * */

     public void onFailed (Event event, FailureInfo failureInfo) {
         throw new UnimplementedCallbackException();
     }

     /**
      * 开始某个阶段时回调
      * */
     public void onStart (Event event, Bundle args){
         throw new UnimplementedCallbackException();
    }

    /**
     * Constants run from request through intercepts, download, patch, check and ready to hot
     * update; each label is fixed at construction.
     */
    public enum Event {
        REQUEST("请求"),
        INTERCEPT_WIFI("非wifi下载拦截"),
        INTERCEPT_PREDOWNLOAD("预下载拦截"),
        DOWNLOAD("下载"),
        PATCH("合成"),
        CHECK("检查"),
        READY("准备"),
        HOTUPDATE("热更");

        private Event(String eventName) {
            mEventName = eventName;
        }
        public String getEventName() {
            return mEventName;
        }

        private String mEventName;

    }
}
