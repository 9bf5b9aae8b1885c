// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api.bean): the setup info and its builder (a_2); the stand-in
// reads only the app id, the other options have nothing to act on here.
package com.bytedance.pitaya.api.bean;

import com.bytedance.pitaya.api.PTYDIDCallback;
import com.bytedance.pitaya.api.PTYUIDCallback;

public class PTYSetupInfo {
    private final String aid;

    PTYSetupInfo(a_2 builder) {
        aid = builder.aid;
    }

    /** The app id whose core the setup readies. */
    public String getAid() {
        return aid;
    }

    /** The builder: a/b/c set the app id, update version code and channel; the public fields are the options. */
    public static class a_2 {
        private String aid;
        private String updateVersionCode;
        private String channel;
        public PTYDIDCallback d;
        public PTYUIDCallback e;
        public Object f;
        public Object g;
        public int h;
        public boolean i;
        public Object k;
        public int l;
        public Object m;
        public boolean n;
        public boolean o;
        public Object p;

        public a_2 a(String aid) {
            this.aid = aid;
            return this;
        }

        public a_2 b(String updateVersionCode) {
            this.updateVersionCode = updateVersionCode;
            return this;
        }

        public a_2 c(String channel) {
            this.channel = channel;
            return this;
        }

        public PTYSetupInfo a() {
            return new PTYSetupInfo(this);
        }
    }
}
