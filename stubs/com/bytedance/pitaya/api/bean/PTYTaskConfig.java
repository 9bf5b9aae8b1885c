// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api.bean): how a task runs (async, extra, timeout).
package com.bytedance.pitaya.api.bean;

public class PTYTaskConfig {
    public final boolean async;
    public final Object extra;
    public final float timeout;

    public PTYTaskConfig(boolean async, Object extra, float timeout) {
        this.async = async;
        this.extra = extra;
        this.timeout = timeout;
    }
}
