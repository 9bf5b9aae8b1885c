/*
 * A static facade that keeps a TokenService, logger, listener, error handler and account provider,
 * and forwards token work to the TokenCore singleton once init has run. setTokenService must be
 * called before init, or init throws. Before init, token reads return null and most token calls do
 * nothing, but addPendingKeys buffers keys, and init hands them to TokenCore. Token reads pass
 * through the registered interceptors, which can merge extra entries into the map, and updates
 * notify them afterward. Request helpers build https URLs from the service host and send through
 * the service; logout also notifies the token listener on success.
 */
package com.ss.android.token;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bytedance.android.sdk.bdticketguard.RequestExecutor;
import com.ss.android.AccountProvider;
import com.ss.android.NameValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TokenManager {

    /**
     * Volatile so that a logger swapped in by setLogger is seen by log calls on other threads.
     */
    private static volatile TokenLogger logger;
    public static TokenListener2 tokenListener;
    private static TokenService tokenService;
    private static AccountProvider accountProvider;
    private static volatile boolean initialized;
    /**
     * Buffers keys from addPendingKeys until init hands them over; once a non-empty set is handed
     * over this field becomes null, which addPendingKeys checks for.
     */
    private static Set<String> pendingKeys =
            Collections.synchronizedSet(new HashSet<String>());
    /**
     * getTokenInfo and updateToken walk this list in order and skip null entries.
     */
    private static List<TokenInterceptor> interceptors = new ArrayList<>();
    private static ErrorHandler exceptionHandler;
    private static boolean debugEnabled = false;
    /**
     * Copied into TokenCore during init; setting it afterwards through this field alone would not
     * reach the core.
     */
    private static volatile boolean enabled = true;

    /**
     * Only the first successful call does any work. Sharing the class lock with addPendingKeys
     * means a key is either buffered before the handover or sent straight to TokenCore, and is
     * never lost in between.
     */
    public static synchronized void init(Context context, TokenConfig config) {
        if (!initialized) {
            if (tokenService == null) {
                throw new IllegalStateException("did not call TokenManager.setTokenService()!");
            }
            TokenCore.init(context, config);
            TokenCore.getInstance().setEnabled(enabled);
            initialized = true;
            // keys collected before initialization are handed over once
            if (pendingKeys.size() != 0) {
                TokenCore.getInstance().addKeys(pendingKeys);
                pendingKeys.clear();
                // If the set was empty at init it is left in place rather than nulled, so later
                // adds still go to TokenCore because initialized is already true.
                pendingKeys = null;
            }
            TTTokenMonitor.onInit();
        }
    }

    /**
     * Events passed before init are dropped, not queued.
     */
    public static void reportEvents(String key, List<TokenEvent> eventList, boolean monitorInstead) {
        if (initialized) {
            TokenCore.getInstance().reportEvents(key, eventList, monitorInstead);
        }
    }

    /**
     * Returns null before init; after init getTokenInfo builds an empty TokenInfo and map when
     * needed, as long as interceptors is non-null.
     */
    public static Map<String, String> getTokenMap(String key) {
        TokenInfo map = getTokenInfo(key, null);
        if (map == null) {
            return null;
        }
        return map.tokenMap;
    }

    public static TokenInfo getTokenInfo(String key, String urlStr) {
        if (!initialized) {
            return null;
        }
        // The core may return null or a TokenInfo with no map; both cases are filled in below so
        // that interceptors have a map to write into.
        TokenInfo map = TokenCore.getInstance().getTokenInfo(key, urlStr);
        if (interceptors != null) {
            if (map == null) {
                map = new TokenInfo();
            }
            if (map.tokenMap == null) {
                map.tokenMap = new HashMap<>();
            }
            Map<String, String> finalMap = map.tokenMap;
            // putAll lets later interceptors overwrite earlier ones and the core: core {a:1} plus
            // an interceptor result {a:2,b:3} gives {a:2,b:3}.
            for (TokenInterceptor interceptor : interceptors) {
                if (interceptor == null) {
                    continue;
                }
                Map<String, String> result = interceptor.getTokenMap(key);
                if (result != null) {
                    finalMap.putAll(result);
                }
            }
        }
        return map;
    }

    /**
     * Interceptors are told only after the core update, and they receive bizEvent but not
     * eventList.
     */
    public static void updateToken(String key, TokenInfo map, List<TokenEvent> eventList, List<TokenEvent> bizEvent) {
        if (!initialized) {
            return;
        }
        TokenCore.getInstance().updateToken(key, map, eventList, bizEvent);
        if (interceptors != null) {
            for (TokenInterceptor interceptor : interceptors) {
                if (interceptor == null) {
                    continue;
                }
                interceptor.onTokenUpdated(key, bizEvent);
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Unlike the other token calls, this one does not check initialized and goes straight to
     * TokenCore.
     */
    public static String generateToken(boolean force, boolean codeVerifier, String ticketUrl) {
        return TokenCore.getInstance().generateToken(force, codeVerifier, ticketUrl);
    }

    /**
     * While uninitialized and pendingKeys is non-null, the keys are only buffered; init later
     * hands them to TokenCore.
     */
    public static synchronized void addPendingKeys(Collection<String> request) {
        if (initialized) {
            TokenCore.getInstance().addKeys(request);
        } else if (pendingKeys != null) {
            pendingKeys.addAll(request);
        }
    }

    public static void refresh() {
        if (initialized) {
            TokenCore.getInstance().refresh();
        }
    }

    public static void release() {
        if (initialized) {
            TokenCore.getInstance().release();
        }
    }

    /**
     * Null either before init or when the core has no TokenData.
     */
    public static String getToken() {
        TokenData tokenData = getTokenData();
        if (tokenData != null) {
            return tokenData.token;
        }
        return null;
    }

    public static TokenData getTokenData() {
        if (isInitialized()) {
            return TokenCore.getInstance().getTokenData();
        }
        return null;
    }

    /**
     * Errors are dropped when no exceptionHandler is set.
     */
    public static void handleError(Throwable t) {
        if (exceptionHandler != null) {
            exceptionHandler.onError(t);
        }
    }

    public interface TokenListener2 {
        /**
         * logout passes its from value here after a successful request.
         */
        void onTokenChanged(String endpoint);
        //notify whether the login status has changed
        void onLoginStateChanged(boolean isLogin);
    }

    public static void setTokenListener(TokenListener2 listener) {
        TokenManager.tokenListener = listener;
    }

    /**
     * Returns false when there is no service or context, and turns any exception thrown during the
     * connectivity lookup into false instead of passing it on.
     */
    public static boolean isNetworkConnected() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {

            ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            return info != null && info.isConnected();

        } catch (Exception e) {
            return false;
        }
    }

    public static void setLogger(TokenLogger tokenLogger) {
        logger = tokenLogger;
    }

    public interface ErrorHandler {
        void onError(Throwable t);
    }


    public interface TokenLogger {
        void onLog(int level, String tag, String msg);
    }

    public static String buildUrl(String api) {
        return "https://" + getHost() + api;
    }

    /**
     * Without a service the request is dropped and the callback is never called.
     */
    public static void sendRequest(String url, Map<String, String> headers, Map<String, String>
            params, boolean encryptParams, TokenService.ResponseCallback callback) {
        if (tokenService != null) {
            tokenService.sendRequest(url, headers, params, encryptParams, callback);
        }
    }

    /**
     * The account provider's name/value pair, when present, becomes a request header, and the
     * params are sent with encryptParams set to true.
     */
    public static void fetchAccountInfo(
            String scene,
            TokenService.ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("scene", scene);
        HashMap<String, String> headers = new HashMap<>();
        NameValuePair token = TokenManager.getUserInfo(true);
        if (token != null) {
            headers.put(token.name, token.value);
        }
        sendRequest("https://" + getHost() + "/passport/account/info/v2/", headers, params, true,
                callback);
    }

    /**
     * The params are sent unencrypted. The caller's callback is wrapped, so on success the token
     * listener is also told, with from as its argument; on error only the caller hears of it.
     */
    public static void logout(
            final String from,
            final TokenService.ResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("logout_from", from);
        sendRequest("https://" + getHost() + "/passport/user/logout/", null, params, false,
                new TokenService.ResponseCallback() {
                    @Override
                    public void onSuccess(TokenService.ApiResponse response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                        if (tokenListener != null) {
                            tokenListener.onTokenChanged(from);
                        }
                    }

                    @Override
                    public void onError(TokenService.ApiResponse response) {
                        if (callback != null) {
                            callback.onError(response);
                        }
                    }
                });
    }

    public static Context getContext() {
        if (tokenService != null) {
            return tokenService.getContext();
        }
        return null;
    }

    public static boolean isServiceReady() {
        if (tokenService == null) {
            return false;
        }
        return tokenService.isReady();
    }

    public static void logDebug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void log(int level, String tag, String msg) {
        if (logger != null) {
            logger.onLog(level, tag, msg);
        }
    }

    public static void setJsonData(String fieldName, JSONObject data) {
        if (tokenService != null) {
            tokenService.setJsonData(fieldName, data);
        }
    }

    public static void notifyLoginState(boolean isLogin) {
        if (tokenListener != null) {
            tokenListener.onLoginStateChanged(isLogin);
        }
    }

    /**
     * Unlike the other service accessors, this one does not check tokenService, so setTokenService
     * must have been called first.
     */
    public static String getHost() {
        return tokenService.getHost();
    }

    /**
     * Null when no account provider is set; background is passed through as given.
     */
    public static NameValuePair getUserInfo(boolean background) {
        if (accountProvider != null) {
            return accountProvider.getUserInfo(background);
        }
        return null;
    }

    public static void setTokenService(TokenService service) {
        TokenManager.tokenService = service;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enable) {
        TokenManager.debugEnabled = enable;
    }

    public static void setHeader(String name, String value) {
        if (tokenService != null) {
            tokenService.setHeader(name, value);
        }
    }

    public static JSONObject getJsonData() {
        if (tokenService != null) {
            return tokenService.getJsonData();
        }
        return null;
    }

    public static RequestExecutor getTicketGuard() {
        if (tokenService != null) {
            return tokenService.getTicketGuard();
        }
        return null;
    }
}
