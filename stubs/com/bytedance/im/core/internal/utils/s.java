// Stand-in for the maker's IM SDK (com.bytedance.im.core.internal.utils): holds the host's hook for messages whose edit was ignored.
package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.history.x;

public final class s {
    public static x e_3;

    private s() {
    }
}
