// Stand-in for the maker's WebSocket channel library (com.bytedance.common.wschannel.model): one message received on a channel, holding its payload bytes.
package com.bytedance.common.wschannel.model;

public class WsChannelMsg {
    private final byte[] payload;

    public WsChannelMsg(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    /** The payload bytes. */
    public byte[] a() {
        return payload;
    }

    /** A message made to be sent: its channel, log id, service, method, encoding, type, sequence id (e) and headers. */
    public int channelId;
    public long logId;
    public int service;
    public int method;
    public String payloadEncoding;
    public String payloadType;
    public long e;
    public final java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();

    /** Builds a message to send on a channel. */
    public static final class a_2 {
        private final int channelId;
        private long logId;
        private int service;
        private int method;
        private byte[] payload;
        private String payloadEncoding;
        private String payloadType;
        private long seqId;
        private final java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();

        private a_2(int channelId) {
            this.channelId = channelId;
        }

        public static a_2 a(int channelId) {
            return new a_2(channelId);
        }

        public a_2 a(long logId) { this.logId = logId; return this; }

        public a_2 b(int service) { this.service = service; return this; }

        public a_2 c(int method) { this.method = method; return this; }

        public a_2 a(byte[] payload) { this.payload = payload; return this; }

        public a_2 a(String payloadEncoding) { this.payloadEncoding = payloadEncoding; return this; }

        public a_2 b(String payloadType) { this.payloadType = payloadType; return this; }

        public a_2 b(long seqId) { this.seqId = seqId; return this; }

        public a_2 a(String name, String value) { headers.put(name, value); return this; }

        public WsChannelMsg a() {
            WsChannelMsg msg = new WsChannelMsg(payload);
            msg.channelId = channelId;
            msg.logId = logId;
            msg.service = service;
            msg.method = method;
            msg.payloadEncoding = payloadEncoding;
            msg.payloadType = payloadType;
            msg.e = seqId;
            msg.headers.putAll(headers);
            return msg;
        }
    }
}
