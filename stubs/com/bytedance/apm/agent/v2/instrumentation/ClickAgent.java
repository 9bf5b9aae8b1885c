// Stand-in for the maker's performance-monitoring click hook (com.bytedance.apm.agent.v2.instrumentation): plain; records nothing.
package com.bytedance.apm.agent.v2.instrumentation;

import android.view.View;

public class ClickAgent {
    public static void onClick(View view) {
    }
}
