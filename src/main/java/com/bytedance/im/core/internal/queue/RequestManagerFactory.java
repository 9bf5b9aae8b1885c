/*
 * Process-wide router that passes requests and responses to the queues that
 * RequestManagerWrapperRegistry builds. An outgoing item or a decoded response goes to the first
 * wrapper whose matcher accepts it, in registry order, so that order settles overlaps. Config and
 * stop go to every queue. onReceive decodes raw bytes, marks decode timing on the request context
 * and drops responses that fail to decode.
 */
package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.history.TraceStage;
import com.bytedance.im.core.history.RequestContext;
import com.bytedance.im.core.internal.model.badge.CmdRegistry;
import com.bytedance.im.core.internal.queue.wrapper.RequestManagerIdentification;
import com.bytedance.im.core.internal.queue.wrapper.RequestManagerWrapper;
import com.bytedance.im.core.internal.queue.wrapper.RequestManagerWrapperRegistry;
import com.bytedance.im.core.internal.utils.ImLogger;
import com.bytedance.im.core.internal.utils.MessageConfig2;
import com.bytedance.im.core.internal.utils.TimeUtils;
import com.bytedance.im.core.monitor.EventTracker;
import com.bytedance.im.core.monitor.ExceptionReporter;
import com.bytedance.im.core.proto.Response;

import java.util.List;

/**
 * 管理所有的请求队列
 */
public class RequestManagerFactory {

    private static RequestManagerFactory instance;

    /**
     * Builds the single instance lazily with double-checked locking, and the wrappers are
     * registered once, in the constructor.
     */
    public static RequestManagerFactory getInstance() {
        if (instance == null) {
            synchronized (RequestManagerFactory.class){
                if (instance == null) {
                    instance = new RequestManagerFactory();
                }
            }
        }
        return instance;
    }

    private final List<RequestManagerWrapper> requestManagers;

    private RequestManagerFactory() {
        requestManagers = RequestManagerWrapperRegistry.registerAll(); //注册所有的queue
    }

    //启动Core ParallelRequestManager
    public void loadCoreParallelRequestManager(){
        // Starts only wrappers identified as CORE_PARALLEL whose manager is a LazyRequestManager;
        // start does nothing once the delegate exists, so calling this again has no further
        // effect.
        ImLogger.info("RequestManagerFactory", "loadCoreParallelRequestManager");
        for (RequestManagerWrapper wrapper : requestManagers) {
            if (wrapper.getIdentification() == RequestManagerIdentification.CORE_PARALLEL) {
                RequestManager2 requestManager = wrapper.getRequestManager();
                if (requestManager instanceof LazyRequestManager) {
                    LazyRequestManager lazy = (LazyRequestManager) requestManager;
                    ImLogger.info("RequestManagerFactory","instRightNow");
                    lazy.start();
                }
            }
        }
    }

    public void setConfig(MessageConfig2 config) {
        for (RequestManagerWrapper wrapper : requestManagers) {
            // A lazy manager that has no delegate yet holds this config and applies it when the
            // delegate is created.
            wrapper.getRequestManager().setConfig(config);
        }
    }

    public void dispatchRequest(final QueueItem item) {
        //分发
        for (RequestManagerWrapper wrapper : requestManagers) {
            // The first match wins, and an item that no wrapper matches is not dispatched at all.
            if (wrapper.matchesRequest(item)) {
                wrapper.getRequestManager().addRequest(item);
                break;
            }
        }
    }

    public void onReceive(String cmdReq, byte[] data, RequestContext context) {
        // A missing context is replaced with a new one so the timing marks can still be recorded.
        if (context == null) {
            context = RequestContext.create();
        }
        context.mark(TraceStage.DECODE_START, TimeUtils.now());
        //构建请求返回
        Response response = null;
        try {
            response = ResponseDecoder.decode(cmdReq, data);
            context.mark(TraceStage.DECODE_END, TimeUtils.now());
        } catch (DecodeException e) {
            e.printStackTrace();
            ImLogger.error("IMRequestQueueManager receive", e);
            ExceptionReporter.report("im_pbdecode_error", "decode", 1.0F);
            EventTracker.newEvent().category("network").type("ws")
                    .put("error", e)
                    .put("error_stack", ExceptionReporter.getStackTrace(e))
                    .put("success", 0)
                    .send();
        }
        // Null when decoding threw or the decoder returned null. The failure has already been
        // logged, reported and tracked as a network ws event with success 0, so the data is simply
        // dropped here.
        if (response == null) {
            ImLogger.warn("receive response is null!");
            return;
        }
        // Only responses that carry start_time_stamp feed the server timing record.
        if (response.start_time_stamp != null) { //记录请求至服务端调用栈耗时
            CmdRegistry.getInstance().recordServerTime(response);
        }
        // A response routed to a lazy queue that has not started makes it create its delegate,
        // because LazyRequestManager.onResponse builds one on demand.
        for (RequestManagerWrapper wrapper : requestManagers) {
            if (wrapper.matchesResponse(response)) {
                wrapper.getRequestManager().onResponse(response, context);
                break;
            }
        }
    }

    public void stopAll() {
        //退出
        for (RequestManagerWrapper wrapper : requestManagers) {
            // Lazy managers that have no delegate skip stop and are not built by it.
            wrapper.getRequestManager().stop();
        }
    }

}
