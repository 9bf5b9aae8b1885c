/*
 * Mutable bag of client settings, read and written through public fields whose initializers supply
 * every default, since the constructor and create do nothing else. Nested config objects are built
 * fresh for each instance, except debugConfig and threadConfig, which start out pointing at shared
 * DEFAULT singletons. isReadyForSync is the only logic: it joins the coreCmdReady flag with the
 * command list returned by SizeUtils.getSizes().
 */
package com.bytedance.im.core.client;

import android.os.Looper;

import com.bytedance.im.core.internal.utils.SizeUtils;

import java.util.concurrent.ExecutorService;

/**
 * 客户端配置
 */
public final class ClientConfig {
    public boolean enableSync = false;

    public String logTag;
    public int logLevel = 2;
    public boolean enableDbCache = true;
    /**
     * Default is 6 * 1024 = 6144 bytes.
     */
    public int cacheSizeBytes = 6 * 1024;
    public int maxMsgSize = 1024;
    public int queryLimit = -1;
    public int threadPoolSize;
    public int queueSize;
    public int batchSize = 3;
    public int serverTimeoutMs = 1000;
    public int batchTimeoutMs = 2000;
    /**
     * Each instance gets its own one-element array holding 0, so editing it leaves other configs
     * untouched.
     */
    public int[] defaultCmds = new int[] {0};
    public int pageSize;
    public int maxCacheSize;
    public int concurrency = 1;
    public int sessionLimit = 20;

    public boolean enableSync2;
    public boolean coreCmdReady;
    public int[] coreCmds;
    public int minSyncCount;
    public int syncBatchSize = 50;
    public boolean enableDebug;

    public String accountId;

    public boolean enableRetry = true;
    public int maxRetryCount;

    public boolean enableBatch;

    public String domain;

    public boolean enableCompress;

    public boolean enableMonitor;

    public boolean enableSerial;

    public boolean enablePull;

    public int maxMsgSize_v2;
    public int syncWindow = 1;
    public boolean enableFirstPull;
    public boolean enableCrashReport;

    public long heartbeatIntervalMs = 5000;
    public int retryLimit = 10;
    public boolean enableIdleSync;
    public String tokenPrefix = "";
    public boolean enableOptimize = true;
    public int convListLimit = 2000;
    public int minIndexV2 = -1;

    public boolean enableTrimmed = true;
    public int maxRetry = -1;
    /**
     * Each config owns its own ThreadPolicy, built from the three numbers shown.
     */
    public ThreadPolicy threadPolicy = new ThreadPolicy(120, 3, 300);
    public boolean enableMessageCache = false;
    public long sweepIntervalMs = 1000;
    public boolean enableLazyLoad;

    public boolean enableSignature;

    /**
     * As with recentLinkConfig, reportDbConfig and timeoutConfig, a new object is made per config,
     * so changes stay local to this instance.
     */
    public OptimizeConvListPullConfig pullConfig = new OptimizeConvListPullConfig();
    public int netType = 0;

    public boolean enableWarmup;

    public boolean enableRecovery = false;

    public boolean enableAutoClean = false;

    public boolean enableNetworkGuard = false;

    public boolean enableConversation = false;

    public int timeoutSecs = 30;

    public RecentLinkConfig recentLinkConfig = new RecentLinkConfig();

    public int repairSyncMode;
    public boolean enableLazyLoad2 = false;
    public boolean enableAsyncListener;
    public boolean enableHotPatch = false;
    public boolean enableAsyncReplace;
    public boolean enableRepair = false;
    public boolean enableRetryOnError;

    public boolean enableHeartbeat = true;

    public int retryMode = 0;

    public ReportDBInfoConfig reportDbConfig = new ReportDBInfoConfig();

    public boolean enableBlockCache;
    public boolean enableFlush = true;
    public boolean enableKeepAlive = true;
    public TaskTimeoutConfig timeoutConfig = new TaskTimeoutConfig();

    public boolean enableSplitSync = false;

    public int maxChunkCount = 10;

    public Looper looper;
    public ExecutorService executor;

    /**
     * Boxed, so it is null until set, and unboxing it while null throws NullPointerException.
     */
    public Integer maxFailures;

    public boolean enableSplitSync_v2;

    public int pullThreads = 1;

    public long pollTimeoutMs = 2000;
    public boolean enableV3;

    public boolean enableSecureMode;

    public boolean delayer;

    /**
     * This is the shared static instance, and its fields are public and mutable, so writing
     * through this reference changes the default for every config still pointing at it.
     */
    public DebugConfig debugConfig = DebugConfig.DEFAULT;

    public boolean logSnapshot;

    // RequestManager专用线程配置
    public RequestManagerThreadConfig threadConfig = RequestManagerThreadConfig.DEFAULT;

    public boolean enableAckAgain;

    public boolean enableHttp2;
    public boolean enableQuic;
    public boolean enableGzip;
    public boolean enableTls;
    public boolean enableProxy;
    public boolean enableDns;
    public boolean enableSpdy = true;
    public boolean enableDoh;
    public boolean enableCertPin;
    public boolean enableStrictMode;
    public boolean enableLegacyApi = true;
    public boolean enableMetrics;
    public boolean enableTracing;
    public boolean enableProfile;
    public double samplingRate = 1.0;
    public boolean enableSampling;
    public boolean enableDefaultRoute = true;

    /**
     * 核心cmd已就绪且当前cmd多于一个时才允许同步
     *
     * @return true：允许同步，false：不允许同步
     */
    public boolean isReadyForSync() {
        // When the core flag is false, the size list is never read.
        if (!coreCmdReady) {
            return false;
        }
        // This local array hides the coreCmds field, so the field's contents play no part in the
        // result.
        int[] coreCmds = SizeUtils.getSizes();
        // For example, null or a one-entry list gives false, and a two-entry list gives true.
        if (coreCmds != null && coreCmds.length > 1) {
             return true;
        }
        return false;
    }

    public ClientConfig() {

    }

    public static ClientConfig create() {
        return new ClientConfig();
    }
}
