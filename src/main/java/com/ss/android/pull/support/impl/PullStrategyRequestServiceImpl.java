/*
 * Runs pulls through one registered strategy per version and reports each pull's start and result
 * to the monitor service. Scene-based pulls read a version from the settings' badge strategy, then
 * dispatch by version the same way. The badge strategy is fetched by a POST whose outcome goes
 * only to the callback: a parsed strategy, error code 101 for an unusable response, or the HTTP
 * status (otherwise -100) for a failed request. The host badge number is also kept here, -1 until
 * it is set.
 */
package com.ss.android.pull.support.impl;

import android.util.Pair;

import com.bytedance.common.callback.request.RequestCallback;
import com.bytedance.common.model.RequestResult;
import com.bytedance.common.support.CommonSupport;
import com.bytedance.common.support.network.NetworkClient;
import com.bytedance.common.utility.HttpResponseException;
import com.bytedance.common.utility.net.RequestOptions;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.push.pull.PullScene;
import com.ss.android.message.util.UrlUtils;
import com.ss.android.pull.model.BadgeStrategy;
import com.ss.android.pull.strategy.FirstPullStrategy;
import com.ss.android.pull.strategy.FourthPullStrategy;
import com.ss.android.pull.strategy.PullStrategy;
import com.ss.android.pull.strategy.SecondPullStrategy;
import com.ss.android.pull.strategy.ThirdPullStrategy;
import com.ss.android.pull.support.PullSupport;
import com.ss.android.pull.support.service.IPullStrategyRequestService;
import com.ss.android.pull.utils.ConvertUtils;
import com.ss.android.pull.utils.PullLogger;
import com.ss.android.pushmanager.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PullStrategyRequestServiceImpl implements IPullStrategyRequestService {
    private final String tag = "PullStrategyRequestServiceImpl";
    /**
     * Stays -1 until setHostBadgeNumber runs; nothing else in this class writes it.
     */
    private int hostBadgeNumber = -1;
    // Pull strategies keyed by their strategy version.
    private Map<Integer, PullStrategy> strategies = new HashMap();

    /**
     * Each strategy is keyed by its own getVersion(), so if two strategies report the same
     * version, the later put replaces the earlier one.
     */
    public PullStrategyRequestServiceImpl() {
        // Each i call pairs with an o call carrying the same id, and every return path in these
        // methods calls o before leaving.
        MethodCollector.i(35398);
        FirstPullStrategy firstStrategy = new FirstPullStrategy();
        this.strategies.put(Integer.valueOf(firstStrategy.getVersion()), firstStrategy);
        SecondPullStrategy secondStrategy = new SecondPullStrategy();
        this.strategies.put(Integer.valueOf(secondStrategy.getVersion()), secondStrategy);
        ThirdPullStrategy thirdStrategy = new ThirdPullStrategy();
        this.strategies.put(Integer.valueOf(thirdStrategy.getVersion()), thirdStrategy);
        FourthPullStrategy fourthStrategy = new FourthPullStrategy();
        this.strategies.put(Integer.valueOf(fourthStrategy.getVersion()), fourthStrategy);
        MethodCollector.o(35398);
    }

    @Override
    public void requestBadgeStrategy(RequestCallback<BadgeStrategy> callback) {
        MethodCollector.i(35284);
        // The common params, plus device_platform, are appended to the URL query, and
        // addCommonParams is switched off on the request options.
        Map<String, String> commonParams = CommonSupport.getInstance().getCommonParamsService().getCommonParams();
        commonParams.put("device_platform", "android");
        String url = ApiUrls.getUrl("/cloudpush/pull/psort/v2/");
        RequestOptions options = new RequestOptions();
        options.addCommonParams = false;
        String requestUrl = UrlUtils.addParams(url, commonParams);
        try {
            List params = new ArrayList();
            params.add(new Pair("push_type", "pull_badge"));
            JSONObject json = new JSONObject();
            json.put("event_type", "badge_strategy");
            params.add(new Pair("push_type", "pull_badge"));
            params.add(new Pair("trigger_extra", json.toString()));
            // The form body carries push_type plus trigger_extra, which is the JSON text
            // {"event_type":"badge_strategy"}.
            String response = NetworkClient.getInstance().post(requestUrl, params, UrlUtils.buildHeaders(null), options);
            try {
                // The expected shape is {"data":{"extra_str":"..."}}, where extra_str is itself a
                // JSON string whose badge_strategy field is handed to BadgeStrategy.parse.
                json = new JSONObject(response).optJSONObject("data");
                if (json != null) {
                    callback.onSuccess(BadgeStrategy.parse(new JSONObject(json.optString("extra_str")).optString("badge_strategy")));
                    MethodCollector.o(35284);
                    return;
                }
            } catch (Throwable parseError) {
                PullLogger.error(this.tag, "error when parse response json:" + parseError.getLocalizedMessage());
            }
            // Reached when data is absent or any parsing step threw; the raw response is put in
            // the message.
            callback.onFailure(new RequestResult().setStatus(-1).setErrorCode(101).setErrorMessage("response is invalid:" + response));
        } catch (Throwable error) {
            // An HTTP error keeps its status code (a 503 reply gives errorCode 503); any other
            // throwable, such as a network or JSON error, gets -100.
            int errorCode = error instanceof HttpResponseException ? ((HttpResponseException) error).statusCode : -100;
            String errorMessage = error.getMessage();
            callback.onFailure(new RequestResult().setStatus(-1).setErrorCode(errorCode).setErrorMessage(errorMessage));
            PullLogger.error(this.tag, "request pull failed, error is  " + errorMessage);
        }
        MethodCollector.o(35284);
    }

    @Override
    public RequestResult pullWithStrategyVersion(long pullId, int strategyVersion, boolean firstFlag, boolean secondFlag, int firstValue, int secondValue, int thirdValue, String firstExtra, String secondExtra) {
        MethodCollector.i(35511);
        // Init runs first so the monitor service is available for the start event.
        PullSupport.getInstance().init();
        PullSupport.getInstance().getMonitorService().onPullStart(pullId, System.currentTimeMillis(), ConvertUtils.toInt(firstFlag), ConvertUtils.toInt(secondFlag), firstValue, secondValue, thirdValue, firstExtra, secondExtra);
        // A version with no registered strategy does not throw; it yields status 0 and error code
        // 101.
        PullStrategy strategy = this.strategies.get(Integer.valueOf(strategyVersion));
        RequestResult result = new RequestResult();
        if (strategy == null) {
            result.setStatus(0);
            result.setErrorCode(101);
            result.setErrorMessage("invalid strategyVersion:" + strategyVersion);
        } else {
            // thirdValue is not passed to the strategy; it reaches only the monitor calls.
            result = strategy.execute(pullId, firstFlag, secondFlag, firstValue, secondValue, firstExtra, secondExtra);
        }
        // Runs for both the unknown-version and executed cases, so each onPullStart is matched
        // here whenever execute returns. For version 7 with no strategy, the text is
        // "errorCode:101 errorMessage:invalid strategyVersion:7".
        PullSupport.getInstance().getMonitorService().onPullResult(pullId, ConvertUtils.toInt(firstFlag), ConvertUtils.toInt(secondFlag), result.status, "errorCode:" + result.errorCode + " errorMessage:" + result.errorMessage, firstValue, secondValue, thirdValue, firstExtra, secondExtra);
        MethodCollector.o(35511);
        return result;
    }

    @Override
    public RequestResult pullWithScene(long pullId, PullScene scene, boolean firstFlag, boolean secondFlag, int firstValue, int secondValue, int thirdValue, String firstExtra, String secondExtra) {
        MethodCollector.i(35515);
        RequestResult result = new RequestResult();
        // Each of the three handled scenes takes its version from its own field of the settings'
        // badge strategy.
        BadgeStrategy badgeStrategy = PullSupport.getInstance().getSettingsService().getBadgeStrategy();
        int strategyVersion;
        switch (scene) {
            case SCENE_SWITCH_TO_BACKGROUND:
                strategyVersion = badgeStrategy.backgroundStrategyVersion;
                break;
            case SCENE_SWITCH_TO_FOREGROUND:
                strategyVersion = badgeStrategy.foregroundStrategyVersion;
                break;
            case SCENE_COLD_LAUNCH:
                strategyVersion = badgeStrategy.coldLaunchStrategyVersion;
                break;
            default:
                // Other scenes stop here with status 0 and code 105, before
                // pullWithStrategyVersion, so no monitor start or result event is sent.
                result.setStatus(0).setErrorCode(105).setErrorMessage("invalid scene:" + scene);
                MethodCollector.o(35515);
                return result;
        }
        // Version dispatch, monitoring and the invalid-version result are all handled by
        // pullWithStrategyVersion.
        result = pullWithStrategyVersion(pullId, strategyVersion, firstFlag, secondFlag, firstValue, secondValue, thirdValue, firstExtra, secondExtra);
        MethodCollector.o(35515);
        return result;
    }

    @Override
    public void setHostBadgeNumber(int badgeNumber) {
        MethodCollector.i(35603);
        PullLogger.debug(this.tag, "[setHostBadgeNumber]badgeNumber:" + badgeNumber);
        // A plain field write, with no synchronization.
        this.hostBadgeNumber = badgeNumber;
        MethodCollector.o(35603);
    }

    @Override
    public int getHostBadgeNumber() {
        MethodCollector.i(35608);
        PullLogger.debug(this.tag, "[getHostBadgeNumber]badgeNumber:" + this.hostBadgeNumber);
        // Returns -1 if no badge number has been set yet.
        int badgeNumber = this.hostBadgeNumber;
        MethodCollector.o(35608);
        return badgeNumber;
    }
}
