/*
 * Thread settings object that can only be created inside this class; the shown code creates just
 * DEFAULT, so every holder shares it. Its two final booleans are fixed at false, while
 * enableRemoveSerial and the members of coreCmdSet can be changed, and every reference sees the
 * change.
 */
package com.bytedance.im.core.client;

import java.util.HashSet;
import java.util.Set;

/**
 * RequestManager专用线程配置
 */
public class RequestManagerThreadConfig {

    public static final RequestManagerThreadConfig DEFAULT = new RequestManagerThreadConfig();

    /**
     * 是否启用串行Remove操作
     */
    public boolean enableRemoveSerial = false;

    /**
     * 核心命令集合
     */
    public final Set<Integer> coreCmdSet = new HashSet<>();

    /**
     * 是否启用延迟初始化核心命令
     */
    public final boolean delayInstCoreCmd = false;

    /**
     * 核心命令未准备好时是否使用默认命令
     */
    public final boolean useDefaultWhenCoreCmdNotReady = false;

    /**
     * Private, so outside code reaches this type only through DEFAULT.
     */
    private RequestManagerThreadConfig() {}

    @Override
    public String toString() {
        return "RequestManagerThreadConfig{" +
                "enableRemoveSerial=" + enableRemoveSerial +
                ", coreCmdSet=" + coreCmdSet +
                ", delayInstCoreCmd=" + delayInstCoreCmd +
                ", useDefaultWhenCoreCmdNotReady=" + useDefaultWhenCoreCmdNotReady +
                '}';
    }
}
