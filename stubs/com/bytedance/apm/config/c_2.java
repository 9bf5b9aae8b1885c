// Stand-in for the maker's performance monitor (com.bytedance.apm.config): the monitor's set-up, with the device's header, the common params and the log listener.
package com.bytedance.apm.config;

import com.bytedance.apm.core.b_2;
import com.bytedance.memory.MemoryWidget;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    public final List<Object> flags;
    public final List<String> hosts;
    public final JSONObject header;
    public final String channel;
    public final String updateVersionCode;
    public final String deviceId;
    public final b_2 paramsProvider;
    public final List<Object> widgets;
    public final LogListener logListener;
    public final SceneListener sceneListener;

    private c_2(a_2 builder) {
        flags = builder.flags;
        hosts = builder.hosts;
        header = builder.header;
        channel = builder.channel;
        updateVersionCode = builder.updateVersionCode;
        deviceId = builder.deviceId;
        paramsProvider = builder.paramsProvider;
        widgets = builder.widgets;
        logListener = builder.logListener;
        sceneListener = builder.sceneListener;
    }

    public static a_2 a() {
        return new a_2();
    }

    /** Hears each record the monitor makes. */
    public interface LogListener {
        void a(String type, String subType, JSONObject data);
    }

    /** Hears the memory scene the monitor reaches. */
    public interface SceneListener {
        void a(String scene);
    }

    public static final class a_2 {
        private final List<Object> flags = new ArrayList<>();
        private final List<String> hosts = new ArrayList<>();
        private final List<Object> widgets = new ArrayList<>();
        private JSONObject header;
        private String channel;
        private String updateVersionCode;
        private String deviceId;
        private b_2 paramsProvider;
        private LogListener logListener;
        private SceneListener sceneListener;

        public a_2 a(List<String> reportHosts) { hosts.addAll(reportHosts); return this; }
        public a_2 a(boolean flag) { flags.add(flag); return this; }
        public a_2 b(boolean flag) { flags.add(flag); return this; }
        public a_2 c(boolean flag) { flags.add(flag); return this; }
        public a_2 d(boolean flag) { flags.add(flag); return this; }
        public a_2 a(long value) { flags.add(value); return this; }
        public a_2 a(JSONObject headerJson) { header = headerJson; return this; }
        public a_2 d(String value) { channel = value; return this; }
        public a_2 c(String value) { updateVersionCode = value; return this; }
        public a_2 b(String value) { deviceId = value; return this; }
        public a_2 a(b_2 provider) { paramsProvider = provider; return this; }
        public a_2 a(com.monitor.cloudmessage.b_2 widget) { widgets.add(widget); return this; }
        public a_2 a(MemoryWidget widget) { widgets.add(widget); return this; }
        public a_2 a(LogListener listener) { logListener = listener; return this; }
        public a_2 a(SceneListener listener) { sceneListener = listener; return this; }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
