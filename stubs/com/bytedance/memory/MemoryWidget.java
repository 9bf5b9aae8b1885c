// Stand-in for the maker's memory monitor (com.bytedance.memory): the widget that dumps the heap when memory runs high, through its set-up's dump callback.
package com.bytedance.memory;

import com.bytedance.memory.f.a_2;

public class MemoryWidget {
    public final a_2 config;

    public MemoryWidget(a_2 config, Object extra) {
        this.config = config;
    }
}
