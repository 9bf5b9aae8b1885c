/*
 * Holds static registration settings: request URLs, backup URLs, a ready flag, an enabled flag and
 * an optional gate. getRegisterUrls returns URLs accepted by setUrls or, if none were accepted,
 * two identical defaults built from host.
 */
package com.ss.android.deviceregister.support;

import com.bytedance.common.utility.o;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public class RegisterConfig2 {

    private static boolean ready;

    private static RegisterGate gate;

    private static String host = "ib.snssdk.com";
    public static boolean enabled = false;
    private static String[] urls;

    private static String[] backupUrls;

    /**
     * 获取当前的注册请求地址
     * <p>
     * 如需定制需调用 setUrls 自定义
     *
     * @return url
     */
    public static String[] getRegisterUrls() {
        MethodCollector.i(32597);
        // Custom URLs count only when the array is non-null and non-empty and o.a on its first
        // entry returns false, the same test setUrls applies, so a rejected setUrls call leaves
        // the earlier value in place.
        if (urls != null && urls.length > 0 && !o.a(urls[0])) {
            MethodCollector.o(32597);
            return urls;
        } else {
            // A new default array is built on each call, while the custom branch returns the
            // stored array itself.
            String[] defaultUrls = new String[]{
                    "https://" + host + "/service/2/device_register/",
                    "https://" + host + "/service/2/device_register/"
            };
            MethodCollector.o(32597);
            return defaultUrls;
        }
    }

    public static void setEnabled(boolean enabled) {
        RegisterConfig2.enabled = enabled;
    }

    public static void setUrls(String[] urls) {
        if (urls != null && urls.length > 0 && !o.a(urls[0])) {
            RegisterConfig2.urls = urls;
        }
    }

    public static void setBackupUrls(String[] urls) {
        if (urls != null && urls.length > 0 && !o.a(urls[0])) {
            RegisterConfig2.backupUrls = urls;
        }

    }

    public static void setReady(boolean ready) {
        RegisterConfig2.ready = ready;

    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * 注册闸口控制，未设置闸口时默认开放
     */
    public static boolean isGateOpen() {
        if (null != gate) {
            return gate.isOpen();
        }
        return true;
    }

    public interface RegisterGate {

        /**
         * 注册闸口是否开放
         * <p>
         * 闭合时注册请求拦截
         *
         * @return 是否开门
         */
        boolean isOpen();

    }
}
