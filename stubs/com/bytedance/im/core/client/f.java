// Stand-in for the maker's IM SDK client (com.bytedance.im.core.client): 'f' is the SDK's short name of its client; it keeps the host bridge and options (handing them to IMClient at init), logs the bridge's user in (c) and out (d), and tells the login listeners.
package com.bytedance.im.core.client;

import android.content.Context;

import com.bytedance.im.core.b.c_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class f {
    private static final f INSTANCE = new f();

    /** Whether the client is logged in. */
    public volatile boolean d_3;

    private final List<e> listeners = new CopyOnWriteArrayList<>();
    private a_2 bridge;
    private c_2 log;

    private f() {
    }

    public static f a() {
        return INSTANCE;
    }

    public void a(e listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void a(a_2 bridge) {
        this.bridge = bridge;
    }

    public void a(Context context, g options, c_2 log) {
        this.log = log;
        IMClient.inst().init(context, bridge);
    }

    /** Logs in the bridge's user; without a user or a token the client stays logged out. */
    public void c() {
        if (bridge == null || bridge.c() <= 0 || bridge.d() == null || bridge.d().isEmpty()) {
            return;
        }
        d_3 = true;
        if (log != null) {
            log.b("IMClient", "login " + bridge.c(), null);
        }
        for (e listener : listeners) {
            listener.a();
        }
    }

    public void d() {
        d_3 = false;
        if (log != null) {
            log.b("IMClient", "logout", null);
        }
        for (e listener : listeners) {
            listener.b();
        }
    }
}
