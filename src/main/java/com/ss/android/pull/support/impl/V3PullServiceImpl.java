/*
 * Runs a pull service that decides when to send pull requests and report a start event, depending
 * on which process it is in and on foreground or background changes. initOnApplication works out
 * the process type once and, in the main process, calls start on a background executor. start
 * loads settings, checks whether the new API is allowed, creates a looper thread with a
 * WeakHandler, and then posts either a cold-launch or a depths message. All request work runs in
 * handleMsg on that thread. Host calls that arrive before the handler exists are queued in
 * pendingCallbacks until start finishes.
 */
package com.ss.android.pull.support.impl;

import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.android.service.manager.PushServiceManager;
import com.bytedance.android.service.manager.pull.PullConfiguration;
import com.bytedance.common.core.AppStatusObservable;
import com.bytedance.common.core.callback.RequestCallback;
import com.bytedance.common.model.CachedModel;
import com.bytedance.common.model.ProcessEnum;
import com.bytedance.common.model.RequestResult;
import com.bytedance.common.support.PushCommonSupport;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.push.monitor.AppStateMonitor;
import com.bytedance.push.pull.PullScene;
import com.bytedance.push.settings.pull.PullSettings;
import com.ss.android.message.AsyncExecutor;
import com.ss.android.message.util.ProcessUtils;
import com.ss.android.pull.callback.PullInitCallback;
import com.ss.android.pull.model.PullResponse;
import com.ss.android.pull.model.PullStrategy;
import com.ss.android.pull.support.PullSupport;
import com.ss.android.pull.support.api.PullService;
import com.ss.android.pull.utils.ConvertUtils;
import com.ss.android.pull.utils.PullLogger;
import com.ss.android.pushmanager.setting.PushSetting;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Acts as the handler callback for its own looper thread, as the public pull service, and as an
 * observer of app foreground and background changes.
 */
public class V3PullServiceImpl implements WeakHandler.IHandler, PullService, Observer {

    private final String TAG = "V3PullServiceImpl";

    /**
     * Compared with Build.VERSION.SDK_INT in startPullForDepths to decide whether notification
     * permission state affects channel creation.
     */
    private final int targetSdk = 33;

    /**
     * Set by the first start call, even when that call later returns early, so start never runs
     * its body twice.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Makes the body of initOnApplication run at most once, whether it is called by the host, by
     * start, or by setBadgeNumberFromHost.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set by startPullForColdLaunch. It lets the cold-launch pull run once, and makes update post
     * a cold-launch message instead of a foreground pull while it is still false.
     */
    private final AtomicBoolean hasColdLaunch = new AtomicBoolean(false);
    /**
     * Makes reportPullStart send at most one pull-start event per instance.
     */
    private final AtomicBoolean pullStartReported = new AtomicBoolean(false);

    /**
     * Null until start passes the new-API check; the message handlers dereference it.
     */
    private PullConfiguration configuration;

    /**
     * Wall-clock time taken in start and passed to every request and report; the interval checks
     * in update use uptime instead.
     */
    private long startTimeMillis;

    /**
     * Stays null until start succeeds, and whenInitialized uses that null check as its readiness
     * signal.
     */
    private WeakHandler handler;

    /**
     * Filled in by initOnApplication; start and the message handlers read both flags to choose
     * their path.
     */
    public boolean isWorker;
    public boolean isMainProcess;

    /**
     * Looper thread whose messages run handleMsg, so the request methods run one at a time off the
     * caller's thread.
     */
    private HandlerThread pullThread;

    // 是否处于后台
    private boolean isInBackground;

    public V3PullServiceImpl() {}

    /**
     * Callbacks waiting for start to finish; they are guarded by locking the set itself.
     */
    private Set<PullInitCallback> pendingCallbacks = new HashSet<>();

    /**
     * Only a worker process or the main process goes further, and only the main process starts
     * automatically. In a worker, start must be called from outside.
     */
    @Override
    public void initOnApplication() {
        if (initialized.compareAndSet(false, true)) {
            CachedModel cachedModel = PushCommonSupport.getInstance().getConfigService().getConfiguration();
            String processName = ProcessUtils.getProcessName(cachedModel.context);
            isWorker = ProcessUtils.isWorkerProcess(cachedModel.context);
            isMainProcess = ProcessUtils.isMainProcess(cachedModel.context);

            // The flags stay false here, so a later start call from this process reaches the error
            // log at the end of start.
            if (!(isWorker || isMainProcess)) {
                PullLogger.debug(TAG, "init for " + processName + " process, not worker or smp , do nothing");
                return;
            }

            ProcessEnum processEnum = ProcessUtils.getCurProcess(cachedModel.context);
            PullLogger.debug(TAG, "initOnApplication on " + processEnum.processSuffix + " process");
            // The app id is read and start is called on an executor thread, not on the calling
            // thread.
            AsyncExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    String appId = PushSetting.getInstance().getAppId();
                    // With no app id, start is never called, so queued host callbacks stay
                    // pending.
                    if (TextUtils.isEmpty(appId)) {
                        return;
                    }
                    if (isMainProcess) {
                        // The second argument is 2 when the process also counts as a worker, and 1
                        // otherwise.
                        PullConfiguration pullConfiguration = new PullConfiguration(processEnum.processSuffix, isWorker ? 2 : 1, appId);
                        pullConfiguration.setIsActive(true);
                        start(pullConfiguration);
                    }
                }
            });
        }
    }

    @Override
    public void start(final PullConfiguration configuration) {
        // The flag is set before the settings check, so a start rejected below cannot be retried
        // on this instance.
        if (!started.compareAndSet(false, true)) {
            PullLogger.debug(TAG, "start for " + configuration.getProcessName() + " process, has started , do nothing");
            return;
        }

        final CachedModel cachedModel = PushCommonSupport.getInstance().getConfigService().getConfiguration();
        // A worker-process start may come without initOnApplication, so it is called here to fill
        // isWorker and isMainProcess; if it already ran, this does nothing.
        if (ProcessUtils.isWorkerProcess(cachedModel.context)) {
            initOnApplication();
        }
        //初始化settings
        PullSupport.getInstance().getSettingsService().initSettings(configuration.getSettingsFromCompose());

        // Settings must be initialized on the line above, because this check reads them; a
        // rejection releases waiting callbacks with false.
        if (!PullSupport.getInstance().getSettingsService().isAllowUseNewV3Api(configuration.getSceneId())) {
            PullLogger.debug(TAG, "start for " + configuration.getProcessName() + " process, isAllowUseNewV3Api is false, do nothing");
            notifyPendingCallbacks(false);
            return;
        }

        this.configuration = configuration;
        //启动时间
        startTimeMillis = System.currentTimeMillis();
        //创建线程，开始工作
        pullThread = new HandlerThread("pullThread");
        // The thread must be started before getLooper is called on the next step.
        pullThread.start();

        // Assigning handler makes whenInitialized treat the service as ready from this point on.
        handler = new WeakHandler(pullThread.getLooper(), this);

        // Stored as the baseline that update compares against when it detects a transition.
        isInBackground = AppStateMonitor.getInstance().isInBackground();
        PullLogger.debug(TAG, "start on " + configuration.getProcessName() + " process success,mIsInBackGround:" + isInBackground +
                " mHasColdLaunch:" + hasColdLaunch.get());

        //如果是主进程
        if (isMainProcess) {
            //获取拉活的settings
            pullSettings = PullSupport.getInstance().getSettingsService().getPullSettings();
            //订阅前后台切换
            AppStatusObservable.getInstance().addObserver(this);
            //如果冷启没有调用过，并且不是后台, 触发冷启调度
            if (!hasColdLaunch.get() && !isInBackground) {
                // The observer is registered only after handler exists, so update can always post
                // to it.
                handler.sendEmptyMessage(10065);
            }
        } else if (isWorker) {
            //如果是worker进程，触发深度拉活调度
            handler.sendEmptyMessage(10064);
        } else {
            // Reached when start is called in a process whose flags were never set, as in the
            // early return of initOnApplication.
            PullLogger.error(TAG, "start pull failed because cur process is not target process:" + this.configuration.getProcessName());
        }
        // Releases every callback queued before handler was set; later callers are answered
        // directly by whenInitialized.
        notifyPendingCallbacks(true);
    }

    /**
     * Runs the callbacks while holding the lock and then empties the set, so each queued callback
     * is called once.
     */
    private void notifyPendingCallbacks(boolean success) {
        synchronized (pendingCallbacks) {
            for (PullInitCallback callback : pendingCallbacks) {
                callback.onResult(success);
            }

            pendingCallbacks.clear();
        }
    }

    /**
     * Checks and enqueues under the same lock that notifyPendingCallbacks uses, so a callback is
     * either queued before the drain or sees handler set. A ready callback runs outside the lock,
     * on the caller's thread.
     */
    private void whenInitialized(PullInitCallback callback) {
        boolean ready;
        synchronized (pendingCallbacks) {
            ready = handler != null;
            if (!ready) {
                pendingCallbacks.add(callback);
            }
        }
        if (ready) {
            callback.onResult(true);
        }
    }

    /**
     * Reached from message 10069 and only logs the process name and flag.
     */
    private void deliverStartPull(PullResponse received, boolean isValidate) {
        PullLogger.debug(TAG, "deliverStartPull for " + configuration.getProcessName() + " process  isValidate:" + isValidate);
    }

    private void dispatchSettings(JSONObject settings) {
    }

    /**
     * Runs on pullThread from message 10065. The compareAndSet lets only the first message
     * proceed, even if start and update both post one.
     */
    private void startPullForColdLaunch() {
        PullLogger.debug(TAG, "startPullForColdLaunch for " + configuration.getProcessName() + " process,mHasColdLaunch:" + hasColdLaunch.get());

        if (!hasColdLaunch.compareAndSet(false, true)) {
            return;
        }
        //主进程
        if (isMainProcess) {
            PullStrategy pullStrategy = PullSupport.getInstance().getSettingsService().getPullStrategy();
            // A cold-launch strategy of 1 skips the pull request, but a fresh strategy is still
            // requested below.
            if (pullStrategy.coldLaunchStrategy != 1) {
                PullLogger.debug(TAG, "[startPullForColdLaunch]execute pull with " + pullStrategy.coldLaunchStrategy);
                //请求拉活
                RequestResult requestResult = PullSupport.getInstance().getPullRequestService().requestPull(startTimeMillis,
                        pullStrategy.coldLaunchStrategy, !isInBackground, configuration.isActive(),
                        configuration.getSceneId(), PullSupport.getInstance().getSettingsService().getRequestSettings(),
                        PullSupport.getInstance().getSettingsService().getRequestExtras(), "app_launch", null);
                // The success flag of the request is converted to an int and passed as the
                // pull-strategy argument of the report.
                reportPullStart(startTimeMillis, requestResult.networkTime, configuration.getSceneId(), ConvertUtils.toInt(requestResult.isSuccess()), requestResult.reason,
                        ConvertUtils.toInt(configuration.isActive()), "app_launch", null);
            }

            //请求最新的拉活策略
            PullSupport.getInstance().getPullRequestService().requestPullStrategy(new RequestCallback<PullStrategy>() {
                @Override
                public void onSuccess(PullStrategy strategy) {
                    //更新拉活策略
                    PullLogger.debug(TAG, "[startPullForColdLaunch]success request pull strategy");
                    // The stored strategy is replaced, so later scene handlers read the new values
                    // through getPullStrategy.
                    PullSupport.getInstance().getSettingsService().updatePullStrategy(strategy);
                }

                @Override
                public void onFailure(RequestResult requestResult) {
                    PullLogger.error(TAG, "[startPullForColdLaunch]failed request pull strategy：" + requestResult);
                }
            });
        } else {
            PullLogger.error(TAG, "[startPullForColdLaunch]failed for startPullForColdLaunch, process:" + configuration.getProcessName() + " scene_id:" + configuration.getSceneId());
        }
    }

    /**
     * Receives foreground and background changes; the argument is cast to boolean, true meaning
     * background.
     */
    @Override
    public void update(Observable observable, Object o) {
        //只有主进程，才会处理前后台切换
        if (!isMainProcess) {
            PullLogger.debug(TAG, "app ground status changed but cur is not main process,do nothing");
            return;
        }

        // A repeated value equal to the stored state matches neither branch below and is ignored.
        boolean isInBackGround = (boolean) o;
        PullLogger.debug(TAG, "app ground status changed , isInBackGround is " + isInBackGround);

        //如果是从前台到后台，最小间隔内只触发一次
        if (!this.isInBackground && isInBackGround) {
            // backGroundTime starts at 0, so the first interval equals the uptime since boot.
            long curTime = SystemClock.uptimeMillis();

            long interval = curTime - backGroundTime;
            //进程拉活后台最小间隔
            long backgroundMinIntervalInMill = pullSettings.backgroundMinIntervalInMill;
            PullLogger.debug(TAG, "interval:" + interval + " backgroundMinIntervalInMill:" + backgroundMinIntervalInMill);
            // Example: with a minimum of 60000, a background switch at uptime 100000 and another
            // at 130000 gives 30000, so nothing is posted.
            if (interval > backgroundMinIntervalInMill) {
                PullLogger.debug(TAG, "app from foreground to background");
                //执行拉取操作
                handler.sendEmptyMessage(10071);
            } else {
                PullLogger.debug(TAG, "app from foreground to background,but do nothing because curTime - mBackGroundTime=" + interval + " < backgroundMinIntervalInMill");
            }

            // The time is updated even when the pull was skipped, so frequent switches keep
            // pushing the window forward.
            backGroundTime = curTime;
            this.isInBackground = true;
        } else if (this.isInBackground && !isInBackGround) {
            PullLogger.debug(TAG, "app from background to foreground");
            this.isInBackground = false;
            //如果是主进程，冷启阶段，未去处理冷启拉活，需要补一次冷启拉活
            if (!hasColdLaunch.get()) {
                // A cold launch that was skipped because the app started in the background is run
                // on the first return to the foreground.
                handler.sendEmptyMessage(10065);
            } else {
                // lastForeGroundTime starts at 0 and is only updated on this branch, so it
                // measures the time between foreground pulls after the cold launch.
                long curTime = SystemClock.uptimeMillis();
                long interval = curTime - lastForeGroundTime;
                long foregroundMinIntervalInMill = pullSettings.foregroundMinIntervalInMill;
                PullLogger.debug(TAG, "interval:" + interval + " foregroundMinIntervalInMill:" + foregroundMinIntervalInMill);
                if (interval > foregroundMinIntervalInMill) {
                    PullLogger.debug(TAG, "app from background to foreground");
                    //执行拉取操作
                    handler.sendEmptyMessage(10073);
                } else {
                    PullLogger.debug(TAG, "app from background to foreground,but do nothing because curTime - mLastForeGroundTime=" + interval + " < foregroundMinIntervalInMill");
                }
                // As in the background branch, a skipped pull still resets the interval baseline.
                lastForeGroundTime = curTime;
            }
        }
    }

    /**
     * Runs on pullThread from message 10064; only a worker process with scene id 2 makes a
     * request.
     */
    private void startPullForDepths() {
        PullLogger.debug(TAG, "startPullForDepths for " + configuration.getProcessName() + " process");
        if (isWorker) {
            if (configuration.getSceneId() == 2) {

                // Starts true only when SDK_INT is at least targetSdk.
                boolean isNeedChannel = Build.VERSION.SDK_INT >= targetSdk;

                CachedModel cachedModel = PushCommonSupport.getInstance().getConfigService().getConfiguration();
                // Example: on SDK_INT 30 the first operand is false, so isNeedChannel becomes
                // false and the default channel is created. At or above targetSdk it stays true
                // only if the permission state is not 1 or notifications are disabled.
                if (isNeedChannel && (ProcessUtils.getNotificationPermissionState(cachedModel.context) != 1 || !ProcessUtils.isNotificationEnabled(cachedModel.context))) {

                    isNeedChannel = true;
                } else {
                    isNeedChannel = false;
                }
                if (!isNeedChannel) {
                    //创建通知渠道
                    PushServiceManager.get().getPushExternalService().createDefaultChannel(cachedModel.context);
                }

                // 拉取信息的过程需要上报拉起业务进程事件
                RequestResult requestResult = PullSupport.getInstance().getPullRequestService().requestPull(startTimeMillis, PullSupport.getInstance().getSettingsService().getPullStrategy().depthsStrategy,
                        !isInBackground, configuration.isActive(),
                        configuration.getSceneId(), PullSupport.getInstance().getSettingsService().getRequestSettings(),
                        PullSupport.getInstance().getSettingsService().getRequestExtras(), "depths", null);
                // Sent under the scene name depths, using the depthsStrategy value from the
                // current pull strategy.
                reportPullStart(startTimeMillis, requestResult.networkTime, configuration.getSceneId(), ConvertUtils.toInt(requestResult.isSuccess()), requestResult.reason,
                        ConvertUtils.toInt(configuration.isActive()), "depths", null);
            }
        }
    }

    /**
     * Runs on pullThread from message 10072. Unlike the other handlers, it checks neither the
     * process type nor the scene id.
     */
    private void startPullFromHostTrigger(String branchScene) {
        PullLogger.debug(TAG, "startPullFromHostTrigger for " + configuration.getProcessName() + " process,branchScene:" + branchScene);
        PullLogger.debug(TAG, "[startPullFromHostTrigger]init success,start pull for " + branchScene);
        // 拉取信息的过程需要上报拉起业务进程事件
        RequestResult requestResult = PullSupport.getInstance().getPullRequestService().requestPull(startTimeMillis, PullSupport.getInstance().getSettingsService().getPullStrategy().hostInvokeStrategy,
                !isInBackground, configuration.isActive(),
                configuration.getSceneId(), PullSupport.getInstance().getSettingsService().getRequestSettings(),
                PullSupport.getInstance().getSettingsService().getRequestExtras(), "host_invoke",
                branchScene);
        // The branch scene is passed to both the request and the report, tagged host_invoke.
        reportPullStart(startTimeMillis, requestResult.networkTime, configuration.getSceneId(), ConvertUtils.toInt(requestResult.isSuccess()), requestResult.reason,
                ConvertUtils.toInt(configuration.isActive()), "host_invoke", branchScene);
    }

    //每个进程只有第一次探活会上报，否则会重复上报
    private void reportPullStart(long startTimeMillis, long networkTime, int sceneId, int pullStrategy,
                                 String reason, int isActive, String scene, String branchScene) {
        // compareAndSet lets exactly one caller through even though callers run on different
        // threads.
        if (!pullStartReported.compareAndSet(false, true)) {
            PullLogger.debug(TAG, "[onPullStart]not report pull start event because cur process has reported");
            return;
        }
        PullLogger.debug(TAG, "[onPullStart]report pull start event now");
        PullSupport.getInstance().getEventReporter().onPullStart(startTimeMillis, networkTime, sceneId,
                pullStrategy, reason, isActive, scene, branchScene);
    }

    //app内间隔，后台拉活打点
    private long backGroundTime;
    /**
     * Uptime of the last foreground pull decision, used with foregroundMinIntervalInMill in
     * update.
     */
    private long lastForeGroundTime;

    /**
     * Callable before start finishes; the request is deferred until whenInitialized reports a
     * result.
     */
    @Override
    public void triggerPullFromHost(String branchScene) {
        whenInitialized((isValidate) -> {
            requestAndShowContent(branchScene, isValidate);
        });
    }

    /**
     * Runs on the thread that completed initialization, or on the caller's thread if already
     * ready, and hands the work to pullThread.
     */
    private void requestAndShowContent(String branchScene, boolean isValidate) {
        if (isValidate) {
            PullLogger.debug(TAG, "[requestAndShowContent]init success");
            //请求拉活
            PullLogger.debug(TAG, "[requestAndShowContent]send MSG_TRIGGER_PULL_FROM_HOST for " + branchScene);
            // The branch scene travels as the message obj, and handleMsg casts it back to String.
            Message msg = handler.obtainMessage(10072, branchScene);
            handler.sendMessage(msg);
        } else {
            PullLogger.debug(TAG, "[requestAndShowContent]can't start pull for " + branchScene + " because pullService init failed");
        }
    }

    /**
     * Runs on pullThread from message 10071; only the main process with scene id 1 can request.
     */
    private void startPullForSwitchToBackground() {
        PullLogger.debug(TAG, "startPullForSwitchToBackground for " + configuration.getProcessName() + " process");
        if (isMainProcess) {
            if (configuration.getSceneId() == 1) {
                int switchToBackgroundStrategy = PullSupport.getInstance().getSettingsService().getPullStrategy().switchToBackgroundStrategy;
                PullLogger.debug(TAG, "switchToBackgroundStrategy:" + switchToBackgroundStrategy);
                // A strategy of 1 means no request and no report for this switch.
                if (switchToBackgroundStrategy != 1) {
                    // 拉取信息的过程需要上报拉起业务进程事件
                    RequestResult requestResult = PullSupport.getInstance().getPullRequestService().requestPull(startTimeMillis, switchToBackgroundStrategy,
                            !isInBackground, configuration.isActive(),
                            configuration.getSceneId(), PullSupport.getInstance().getSettingsService().getRequestSettings(),
                            PullSupport.getInstance().getSettingsService().getRequestExtras(), "switch_to_background", null);
                    PullLogger.debug(TAG, "[startPullForSwitchToBackground]request result:" + requestResult);
                    reportPullStart(startTimeMillis, requestResult.networkTime, configuration.getSceneId(), ConvertUtils.toInt(requestResult.isSuccess()), requestResult.reason,
                            ConvertUtils.toInt(configuration.isActive()), "switch_to_background", null);
                }
            }
        }
    }

    /**
     * Mirrors the background handler for message 10073, but logs when the scene id is not 1.
     */
    private void startPullForSwitchToForeground() {
        PullLogger.debug(TAG, "startPullForSwitchToForeground for " + configuration.getProcessName() + " process");
        if (isMainProcess) {
            if (configuration.getSceneId() == 1) {
                int startPullForSwitchToForeground = PullSupport.getInstance().getSettingsService().getPullStrategy().switchToForegroundStrategy;
                PullLogger.debug(TAG, "startPullForSwitchToForeground:" + startPullForSwitchToForeground);
                // As with the background switch, a value of 1 skips the request.
                if (startPullForSwitchToForeground != 1) {
                    // 拉取信息的过程需要上报拉起业务进程事件
                    RequestResult requestResult = PullSupport.getInstance().getPullRequestService().requestPull(startTimeMillis, startPullForSwitchToForeground,
                            !isInBackground, configuration.isActive(),
                            configuration.getSceneId(), PullSupport.getInstance().getSettingsService().getRequestSettings(),
                            PullSupport.getInstance().getSettingsService().getRequestExtras(), "switch_to_foreground", null);
                    PullLogger.debug(TAG, "[startPullForSwitchToForeground]request result:" + requestResult);
                    reportPullStart(startTimeMillis, requestResult.networkTime, configuration.getSceneId(), ConvertUtils.toInt(requestResult.isSuccess()), requestResult.reason,
                            ConvertUtils.toInt(configuration.isActive()), "switch_to_foreground", null);
                }
            } else {
                PullLogger.debug(TAG, "[startPullForSwitchToForeground]not request because allowScene not contains SCENE_SWITCH_TO_FOREGROUND");
            }
        }
    }

    /**
     * Returns null before a successful start.
     */
    @Override
    public PullConfiguration getPullConfiguration() {
        return configuration;
    }

    @Override
    public long getStartTime() {
        return startTimeMillis;
    }

    @Override
    public void requestLocalPush() {
        PullLogger.debug(TAG, "[requestLocalPush]do nothing  because v2 pull not support");
    }

    /**
     * Works only in the main process and may be called before start. The badge number is stored at
     * once, and the pull waits for initialization.
     */
    @Override
    public void setBadgeNumberFromHost(Context context, int badgeNumber, PullScene scene) {
        PullLogger.debug(TAG, "[setBadgeNumberFromHost]badgeNumber:" + badgeNumber + " scene:" + scene.sceneStr);
        //主进程
        if (!ProcessUtils.isMainProcess(context)) {
            PullLogger.info(TAG, "[setBadgeNumberFromHost]do nothing because cur is not main process");
            return;
        }
        // Makes sure the automatic start is scheduled if the host calls this first; later calls do
        // nothing.
        initOnApplication();
        // Stored before waiting, so the number is kept even if initialization later fails.
        PullSupport.getInstance().getPullRequestService().setBadgeNumber(badgeNumber);
        whenInitialized((isValidate) -> {
            startPullForBadgeNumber(scene, isValidate);
        });
    }

    /**
     * Chooses the strategy field for the scene. Unlike the switch handlers, the request runs only
     * when that value equals 1.
     */
    private void startPullForBadgeNumber(final PullScene scene, boolean isValidate) {
        if (isValidate) {
            PullLogger.debug(TAG, "[setBadgeNumberFromHost]init success");
            PullStrategy pullStrategy = PullSupport.getInstance().getSettingsService().getPullStrategy();
            // Scenes not listed in the switch keep -1, so they never make a request.
            int pullStrategyValue = -1;
            switch (scene) {
                case SCENE_COLD_LAUNCH:
                    pullStrategyValue = pullStrategy.coldLaunchStrategy;
                    break;
                case SCENE_SWITCH_TO_BACKGROUND:
                    pullStrategyValue = pullStrategy.switchToBackgroundStrategy;
                    break;
                case SCENE_SWITCH_TO_FOREGROUND:
                    pullStrategyValue = pullStrategy.switchToForegroundStrategy;
                    break;
                default:
                    break;
            }
            // Example: a switchToForegroundStrategy of 1 with SCENE_SWITCH_TO_FOREGROUND calls
            // requestPullForScene; any other value only logs.
            if (pullStrategyValue == 1) {
                // 拉取信息的过程需要上报拉起业务进程事件
                RequestResult requestResult = PullSupport.getInstance().getPullRequestService().requestPullForScene(startTimeMillis, scene,
                        !isInBackground, configuration.isActive(),
                        configuration.getSceneId(), PullSupport.getInstance().getSettingsService().getRequestSettings(),
                        PullSupport.getInstance().getSettingsService().getRequestExtras(), scene.sceneStr, null);
                PullLogger.debug(TAG, "[setBadgeNumberFromHost]request result:" + requestResult);
                reportPullStart(startTimeMillis, requestResult.networkTime, configuration.getSceneId(), ConvertUtils.toInt(requestResult.isSuccess()), requestResult.reason,
                        ConvertUtils.toInt(configuration.isActive()), scene.sceneStr, null);
            } else {
                PullLogger.debug(TAG, "[setBadgeNumberFromHost]cur scene strategy is " + pullStrategyValue + " so not execute STRATEGY_VERSION_MESSAGE_TAB PullStrategy");
            }
        } else {
            PullLogger.debug(TAG, "[setBadgeNumberFromHost]can't start pull for " + scene + " because pullService init failed");
        }
    }

    /**
     * Read in start in the main process; update needs it for the minimum interval values.
     */
    private PullSettings pullSettings;

    /**
     * Runs on pullThread for every message posted to handler, so the request methods never run at
     * the same time.
     */
    @Override
    public void handleMsg(Message msg) {
        // Message codes that are not listed fall through and are ignored.
        switch (msg.what) {
            case 10065:
                startPullForColdLaunch();
                break;
            case 10070:
                dispatchSettings((JSONObject) msg.obj);
                break;
            case 10064:
                startPullForDepths();
                break;
            case 10071:
                startPullForSwitchToBackground();
                break;
            case 10072:
                startPullFromHostTrigger((String) msg.obj);
                break;
            case 10073:
                startPullForSwitchToForeground();
                break;
            case 10069:
                deliverStartPull((PullResponse) msg.obj, false);
                break;
        }
    }

}
