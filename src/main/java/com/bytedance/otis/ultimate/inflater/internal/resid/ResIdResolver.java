/*
 * Returns the style resource id from DefaultResIds, wrapped in trace entry and exit markers keyed
 * by the same number.
 */
package com.bytedance.otis.ultimate.inflater.internal.resid;

import com.bytedance.frameworks.apm.trace.MethodCollector;

final class ResIdResolver {

    static int getStyleResId() {
        MethodCollector.i(25767);
        int styleResId = DefaultResIds.getDefaultStyleResId();
        MethodCollector.o(25767);
        return styleResId;
    }
}
