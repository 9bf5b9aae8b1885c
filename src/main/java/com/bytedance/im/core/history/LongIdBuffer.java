/*
 * Holds a private list of long ids that starts empty and is created inside the constructor's
 * paired MethodCollector calls.
 */
package com.bytedance.im.core.history;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.List;

public class LongIdBuffer {
    private List<Long> ids;

    public LongIdBuffer() {
        MethodCollector.i(28280);
        ids = new ArrayList<>();
        MethodCollector.o(28280);
    }
}
