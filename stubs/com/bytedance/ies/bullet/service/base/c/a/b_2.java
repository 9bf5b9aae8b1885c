// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.service.base.c.a): the params a
// container opens with.
package com.bytedance.ies.bullet.service.base.c.a;

import android.os.Bundle;

public class b_2 {
    private final Bundle bundle = new Bundle();

    public b_2 a(Bundle extras) {
        if (extras != null) {
            bundle.putAll(extras);
        }
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
