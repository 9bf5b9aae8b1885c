/*
 * Holds the human-readable labels for configuration options as plain string values. Two groups are
 * separated by a blank line. Nothing in this class reads or validates them; they are only names
 * that other code can print or match against.
 */
package com.bytedance.applog.logging;

public class ConfigKeys {

    /**
     * The fields are public, static and not final, so any code in the process can reassign a
     * label, and readers see whatever value was last written.
     */
    public static String httpProxy = "HTTP代理";
    public static String serviceDomainConfig = "服务域名配置";
    public static String expectedReportFrequency = "预期上报频率";
    public static String backgroundSessionDuration = "后台会话时长";
    public static String eventReportInterval = "事件上报周期";
    public static String abTestUpdateInterval = "AB实验更新周期";
    public static String autoTracking = "全埋点";
    public static String abTest = "AB实验";
    public static String realTimeEvents = "实时埋点事件";
    public static String disableDeviceDetailCollection = "禁止采集手机详情";
    public static String serverConfigUpdateInterval = "服务端配置更新周期";
    public static String logCompressionMode = "日志压缩方式";
    public static String logBackConfig = "LogBack配置";

    /**
     * Values mix Chinese text with Latin fragments such as AB, PLAY and USER ID, so string
     * comparisons must use the exact characters shown here.
     */
    public static String appLogVersion = "AppLog版本号";
    public static String appLogVersionRegion = "AppLog版本地区";
    public static String apiEncryption = "接口加密";
    public static String debugLog = "调试日志";
    public static String customLogPrinting = "自定义日志打印";
    public static String autoStart = "自动启动";
    public static String autoActivate = "自动激活";
    public static String backgroundSilent = "后台静默";
    public static String cacheFileName = "缓存文件名称";
    public static String databaseFileName = "数据库文件名称";
    public static String listenLifecycle = "监听生命周期";
    public static String disablePersonalization = "禁用个性化";
    public static String minorVersion = "小版本号";
    public static String versionCode = "版本号编码";
    public static String versionName = "版本号";
    public static String appName = "应用名称";
    public static String currentProcess = "当前进程";
    public static String region = "地区";
    public static String language = "语言";
    public static String playSwitch = "PLAY开关";
    public static String eventSampling = "事件采样";
    public static String eventGrading = "事件分级";
    public static String collectUserId = "采集USER ID";
    public static String guestMode = "游客模式";
    public static String guestModeEvents = "游客模式采集事件";
    public static String dauInflationFix = "DAU虚高修复";

}
