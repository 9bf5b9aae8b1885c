/*
 * install swaps the global InfoProvider for one that reads IMClient values on every call, so its
 * answers follow later changes, then registers OrderIndexManager.INSTANCE as the bridge.
 */
package com.bytedance.im.core.provider;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.BridgeHolder;
import com.bytedance.im.core.internal.OrderIndexManager;

public class ProviderSetup {
    public static void install() {
        InfoProvider.setInstance(new InfoProvider() {
            @Override
            public long getBaseIndex() {
                return IMClient.getInstance().indexInfo.getBaseIndex();
            }

            @Override
            public String getSessionTag() {
                return IMClient.getInstance().indexInfo.getSessionTag();
            }

            @Override
            public boolean isDebug() {
                // The debug answer comes from the config's enableMonitor flag, not from
                // enableDebug.
                return IMClient.getInstance().getConfig().enableMonitor;
            }
        });
        BridgeHolder.setBridge(OrderIndexManager.INSTANCE);
    }
}
