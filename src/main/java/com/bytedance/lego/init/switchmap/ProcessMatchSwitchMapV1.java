/*
 * Builds a static lookup array indexed by ProcessMatchMode ordinal, mapping ENDWITH to 1 and
 * CONTAIN to 2 so a switch can branch on small constants; other modes keep 0.
 */
package com.bytedance.lego.init.switchmap;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lego.init.config.ProcessMatchMode;

// ProcessMatchMode 的 switch 映射表
public final class ProcessMatchSwitchMapV1 {
    public static final int[] $SwitchMap$com$bytedance$lego$init$config$ProcessMatchMode;

    static {
        MethodCollector.i(35200);
        // Sizing by values().length keeps every ordinal in range as constants are added.
        $SwitchMap$com$bytedance$lego$init$config$ProcessMatchMode = new int[ProcessMatchMode.values().length];
        $SwitchMap$com$bytedance$lego$init$config$ProcessMatchMode[ProcessMatchMode.ENDWITH.ordinal()] = 1;
        $SwitchMap$com$bytedance$lego$init$config$ProcessMatchMode[ProcessMatchMode.CONTAIN.ordinal()] = 2;
        MethodCollector.o(35200);
    }
}
