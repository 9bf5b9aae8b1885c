// Stand-in for the maker's settings sync SDK (com.bytedance.sync): one business that takes the data synced for its id.
package com.bytedance.sync;

import com.bytedance.sync.b.k;

public class m {
    public final int id;
    public final k listener;

    m(int id, k listener) {
        this.id = id;
        this.listener = listener;
    }

    public static class a_2 {
        private final int id;
        private k listener;

        public a_2(int id) {
            this.id = id;
        }

        public a_2 a(k listener) {
            this.listener = listener;
            return this;
        }

        public m a() {
            return new m(id, listener);
        }
    }
}
