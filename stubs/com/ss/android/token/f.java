// Stand-in for the session-token SDK (com.ss.android.token): the token factory; a host gets tokens when it is one of
// the share-token hosts the SDK was set up with, and no URL is on a block list.
package com.ss.android.token;

import android.net.Uri;

public class f {
    private static final f INSTANCE = new f();

    public static f getInstance() {
        return INSTANCE;
    }

    boolean isHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String shared : e.hosts()) {
            if (host.equals(shared) || host.endsWith("." + shared)) {
                return true;
            }
        }
        return false;
    }

    boolean inBlockList(String url) {
        return false;
    }
}
