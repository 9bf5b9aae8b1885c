// Stand-in for the maker's IM SDK client (com.bytedance.im.core.client): the host bridge the client asks about the user (c uid, d token), the device and app, and through which it sends; it is the client's IMClient.Bridge and hears the client's login and logout.
package com.bytedance.im.core.client;

import com.bytedance.im.core.history.Conversation;
import com.bytedance.im.core.history.ImMessage;

import java.util.List;

public abstract class a_2 implements IMClient.Bridge, e {
    /** The signed-in user's id. */
    public abstract long c();

    /** The IM token. */
    public abstract String d();

    /** The device id. */
    public abstract String e();

    public abstract boolean f();

    /** Whether the host's IM channel is connected. */
    public abstract boolean g();

    /** Whether the network is available. */
    public abstract boolean h();

    public abstract String j();

    /** Sends a command's payload on the host's IM channel. */
    public abstract void a(int cmd, long seqId, String encodeType, byte[] payload);

    /** The app id. */
    public abstract int i();

    public abstract int k();

    public abstract void a(int initType, int result);

    public abstract void b(int initType, int result);

    public abstract void a(int code, long start, long end);

    public abstract void c(int status, int result);

    /** The token was refused. */
    public abstract void a(int code);

    /** Sends an HTTP request for the client. */
    public abstract void a(com.bytedance.im.core.internal.queue.a.b_2 request, com.bytedance.im.core.internal.queue.a.a_2 callback);

    public abstract boolean a(Conversation conversation);

    public abstract void a(List<ImMessage> messages);

    @Override
    public int getAppId() {
        return i();
    }

    @Override
    public long getUid() {
        return c();
    }

    @Override
    public long getCurrentUserId() {
        return c();
    }
}
