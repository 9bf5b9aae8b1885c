package com.bytedance.ttnet.throttle;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetHttpClient;
import com.bytedance.ttnet.CronetSwitch;
import com.bytedance.ttnet.TTNetInit;

/**
 * This class contains methods to control the request to a certain host
 */
public class MelveRenThrottle {

    /**
     * Set the limit for all requests to the host.
     *
     * @param hosts       list of hosts.
     * @param optionMask  throttle rule, one of 1, 2, 4 or 8
     * @param optionParam limit value for the rule, must not be negative
     */
    public static void start(String[] hosts, int optionMask, long optionParam) {
        // Only a single rule value is accepted, so a combined mask such as 3, or 0, is rejected,
        // as is a negative limit. An empty host array still passes.
        if (hosts == null || !(optionMask == 1
                || optionMask == 2
                || optionMask == 4
                || optionMask == 8)
                || optionParam < 0) {
            Logger.debug();
            return;
        }
        // Every failure is swallowed, including Cronet being disabled, so the caller cannot tell
        // whether the throttle took effect.
        try {
            getCronetHttpClient().startThrottle(hosts, optionMask, optionParam);
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * Stop the limit for all requests to the host.
     *
     * @param hosts      list of hosts.
     * @param optionMask throttle rule, one of 1, 2, 4 or 8
     */
    public static void stop(String[] hosts, int optionMask) {
        // Same mask check as start; there is no limit value to check here.
        if (hosts == null || !(optionMask == 1
                || optionMask == 2
                || optionMask == 4
                || optionMask == 8)) {
            Logger.debug();
            return;
        }
        try {
            getCronetHttpClient().stopThrottle(hosts, optionMask);
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * Throws rather than returning null, so start and stop end in their catch when Cronet is off.
     */
    private static CronetHttpClient getCronetHttpClient() throws Throwable {
        if (!CronetSwitch.isCronetEnabled()) {
            throw new UnsupportedOperationException("Cronet is not enabled");
        } else {
            return CronetHttpClient.getInstance(TTNetInit.getMelveRenDepend().getContext());
        }
    }
}
