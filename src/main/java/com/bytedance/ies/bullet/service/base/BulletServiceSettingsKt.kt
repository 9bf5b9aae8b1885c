/*
 * Top-level accessors that turn two configuration sources into plain values with fixed fallbacks.
 * Most of them read one field of the GkFSChunkStorageInfo config that the SettingsProvider in
 * ServiceLocator returns. A smaller group reads getFlags() from the CameraStatusEvent entry of
 * ButtonClickEvent.holder. Each call looks its source up again and keeps no copy here, so a
 * changed config or flags object shows up on the next call. Each body sits between
 * MethodCollector.i and MethodCollector.o with the same number, and the value is worked out in
 * between. A few functions also take a session, schema, URI or status code and match it against
 * lists from these sources.
 */
package com.bytedance.ies.bullet.service.base

import android.net.Uri
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.BulletSession
import com.bytedance.ies.bullet.service.base.settings.GkFSChunkStorageInfo
import com.bytedance.ies.bullet.service.base.settings.SettingsProvider
import com.bytedance.ies.bullet.service.base.locator.ServiceLocator
import com.bytedance.ies.bullet.service.base.impl.ButtonClickEvent
import com.bytedance.ies.bullet.service.schema.SchemaData
import com.bytedance.ies.bullet.service.sdk.param.BooleanParam
import com.bytedance.ies.bullet.service.sdk.param.IntegerParam

/**
 * Reads preloadEnabled from the settings config. The chain has three optional steps:
 * ServiceLocator may have no SettingsProvider, getConfig may return no GkFSChunkStorageInfo, and
 * the field may be null. Any of these ends in the elvis fallback of false, so with no settings
 * this feature counts as off.
 */
fun isPreloadEnabled(): Boolean {
    // The value goes into a local before MethodCollector.o, so the closing call runs after the
    // lookup and before the return. The functions below all keep this order.
    MethodCollector.i(48229); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.preloadEnabled ?: false; MethodCollector.o(48229); return result
}

/**
 * Same chain as isPreloadEnabled but reads offlineEnabled, and it also falls back to false.
 * isOfflineMode further down reads a different field, offlineMode, which falls back to true, so
 * the two can disagree when settings are missing.
 */
fun isOfflineEnabled(): Boolean {
    MethodCollector.i(48323); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.offlineEnabled ?: false; MethodCollector.o(48323); return result
}

/**
 * Reads retryCount from the flags object instead of the settings config, and falls back to 1 when
 * the CameraStatusEvent lookup or getFlags() gives null. getRetryLimit reads retryLimit from the
 * settings config with a fallback of 5, so a caller that needs a retry bound must pick the source
 * on purpose.
 */
fun getRetryCount(): Int {
    // holder.get() is called without a safe call. Only the steps from
    // .get(CameraStatusEvent::class.java) on are optional, so the fallback covers a missing entry,
    // missing flags or a null retryCount.
    MethodCollector.i(48426); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.retryCount ?: 1; MethodCollector.o(48426); return result
}

/**
 * cacheEnabled falls back to false. resourceCacheEnabled and cacheFirstEnabled, lower down, fall
 * back to true, so with no settings those two report on while this one reports off.
 */
fun isCacheEnabled(): Boolean {
    MethodCollector.i(48436); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.cacheEnabled ?: false; MethodCollector.o(48436); return result
}

/**
 * From here on most settings fields fall back to true: with no SettingsProvider or config,
 * secureEnabled and the fields after it count as enabled. A caller can't tell a configured true
 * from a missing config, because both return true.
 */
fun isSecureEnabled(): Boolean {
    MethodCollector.i(48532); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.secureEnabled ?: true; MethodCollector.o(48532); return result
}

fun isLoggingEnabled(): Boolean {
    MethodCollector.i(48633); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.loggingEnabled ?: true; MethodCollector.o(48633); return result
}

fun isReportEnabled(): Boolean {
    MethodCollector.i(48735); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.reportEnabled ?: true; MethodCollector.o(48735); return result
}

fun isMonitorEnabled(): Boolean {
    MethodCollector.i(48827); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.monitorEnabled ?: true; MethodCollector.o(48827); return result
}

fun isDebugEnabled(): Boolean {
    // debugEnabled, like its neighbours, falls back to true. This field is separate from the
    // flags-based debugBridgeEnabled and testModeEnabled near the end of the file, which fall back
    // to false.
    MethodCollector.i(48937); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.debugEnabled ?: true; MethodCollector.o(48937); return result
}

fun isAnalyticsEnabled(): Boolean {
    MethodCollector.i(48946); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.analyticsEnabled ?: true; MethodCollector.o(48946); return result
}

fun isCrashGuardEnabled(): Boolean {
    MethodCollector.i(49062); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.crashGuardEnabled ?: true; MethodCollector.o(49062); return result
}

fun isFallbackEnabled(): Boolean {
    MethodCollector.i(49156); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.fallbackEnabled ?: true; MethodCollector.o(49156); return result
}

fun isHybridEnabled(): Boolean {
    MethodCollector.i(49165); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.hybridEnabled ?: true; MethodCollector.o(49165); return result
}

fun isPageLoadEnabled(): Boolean {
    MethodCollector.i(49272); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.pageLoadEnabled ?: true; MethodCollector.o(49272); return result
}

fun isSplashEnabled(): Boolean {
    MethodCollector.i(49358); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.splashEnabled ?: true; MethodCollector.o(49358); return result
}

fun isNetworkCheckEnabled(): Boolean {
    MethodCollector.i(49446); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.networkCheckEnabled ?: true; MethodCollector.o(49446); return result
}

/**
 * This is the first of a run of flags-based accessors, running through isPreviewEnabled. Each
 * reads getFlags() of the CameraStatusEvent entry, so its value follows what
 * ButtonClickEvent.holder holds and not what SettingsProvider holds. customUaEnabled falls back to
 * false.
 */
fun isCustomUaEnabled(): Boolean {
    MethodCollector.i(49452); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.customUaEnabled ?: false; MethodCollector.o(49452); return result
}

/**
 * customHeaderEnabled from the flags object, with a fallback of false when the entry, the flags or
 * the field is null.
 */
fun isCustomHeaderEnabled(): Boolean {
    MethodCollector.i(49524); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.customHeaderEnabled ?: false; MethodCollector.o(49524); return result
}

fun isPopupEnabled(): Boolean {
    MethodCollector.i(49530); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.popupEnabled ?: false; MethodCollector.o(49530); return result
}

/**
 * In this flags-based run, cookieSyncEnabled is the only field that falls back to true;
 * popupEnabled before it and routerEnabled and previewEnabled after it fall back to false.
 */
fun isCookieSyncEnabled(): Boolean {
    MethodCollector.i(49628); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.cookieSyncEnabled ?: true; MethodCollector.o(49628); return result
}

fun isRouterEnabled(): Boolean {
    MethodCollector.i(49730); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.routerEnabled ?: false; MethodCollector.o(49730); return result
}

fun isPreviewEnabled(): Boolean {
    MethodCollector.i(49732); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.previewEnabled ?: false; MethodCollector.o(49732); return result
}

/**
 * Back on the settings config: bridgeEnabled falls back to true, as most fields read this way do.
 */
fun isBridgeEnabled(): Boolean {
    MethodCollector.i(49835); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.bridgeEnabled ?: true; MethodCollector.o(49835); return result
}

fun isResourceCacheEnabled(): Boolean {
    MethodCollector.i(49943); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.resourceCacheEnabled ?: true; MethodCollector.o(49943); return result
}

fun isRedirectEnabled(): Boolean {
    // redirectEnabled is one of the few settings fields that fall back to false. With no settings
    // provider, redirects count as off while most other settings features count as on.
    MethodCollector.i(49946); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.redirectEnabled ?: false; MethodCollector.o(49946); return result
}

fun isWebViewPoolEnabled(): Boolean {
    // webViewPoolEnabled falls back to true when the provider, the config or the field is missing.
    MethodCollector.i(50059); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.webViewPoolEnabled ?: true; MethodCollector.o(50059); return result
}

fun isCustomFontEnabled(): Boolean {
    MethodCollector.i(50169); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.customFontEnabled ?: true; MethodCollector.o(50169); return result
}

fun isDarkModeEnabled(): Boolean {
    MethodCollector.i(50284); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.darkModeEnabled ?: true; MethodCollector.o(50284); return result
}

fun isLongPressEnabled(): Boolean {
    MethodCollector.i(50388); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.longPressEnabled ?: true; MethodCollector.o(50388); return result
}

fun isZoomEnabled(): Boolean {
    MethodCollector.i(50389); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.zoomEnabled ?: true; MethodCollector.o(50389); return result
}

fun isHeaderCheckEnabled(): Boolean {
    MethodCollector.i(50493); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.headerCheckEnabled ?: true; MethodCollector.o(50493); return result
}

fun isLoadingEnabled(): Boolean {
    MethodCollector.i(50495); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.loadingEnabled ?: true; MethodCollector.o(50495); return result
}

fun isSafeBrowsingEnabled(): Boolean {
    // safeBrowsingEnabled and trustedHostEnabled below both fall back to true. They are plain
    // reads with no check against any URL; the URL checks are in isUrlAllowed and the schema
    // functions.
    MethodCollector.i(50590); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.safeBrowsingEnabled ?: true; MethodCollector.o(50590); return result
}

fun isTrustedHostEnabled(): Boolean {
    MethodCollector.i(50684); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.trustedHostEnabled ?: true; MethodCollector.o(50684); return result
}

fun isScrollEnabled(): Boolean {
    MethodCollector.i(50769); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.scrollEnabled ?: true; MethodCollector.o(50769); return result
}

fun isSwipeEnabled(): Boolean {
    MethodCollector.i(50868); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.swipeEnabled ?: true; MethodCollector.o(50868); return result
}

fun isPullRefreshEnabled(): Boolean {
    MethodCollector.i(50947); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.pullRefreshEnabled ?: true; MethodCollector.o(50947); return result
}

fun isTapHighlightEnabled(): Boolean {
    MethodCollector.i(51026); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.tapHighlightEnabled ?: true; MethodCollector.o(51026); return result
}

fun isInputAssistEnabled(): Boolean {
    MethodCollector.i(51029); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.inputAssistEnabled ?: true; MethodCollector.o(51029); return result
}

fun isPermissionCheckEnabled(): Boolean {
    MethodCollector.i(51121); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.permissionCheckEnabled ?: true; MethodCollector.o(51121); return result
}

fun isMediaAutoPlayEnabled(): Boolean {
    MethodCollector.i(51123); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.mediaAutoPlayEnabled ?: true; MethodCollector.o(51123); return result
}

fun isCacheFirstEnabled(): Boolean {
    MethodCollector.i(51228); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.cacheFirstEnabled ?: true; MethodCollector.o(51228); return result
}

fun isCrossOriginEnabled(): Boolean {
    MethodCollector.i(51454); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.crossOriginEnabled ?: true; MethodCollector.o(51454); return result
}

fun isDownloadEnabled(): Boolean {
    MethodCollector.i(51592); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.downloadEnabled ?: true; MethodCollector.o(51592); return result
}

fun isUploadEnabled(): Boolean {
    MethodCollector.i(51709); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.uploadEnabled ?: true; MethodCollector.o(51709); return result
}

fun isAudioEnabled(): Boolean {
    // audioEnabled falls back to true, but videoEnabled just below falls back to false. With no
    // settings the two media switches report opposite values.
    MethodCollector.i(51858); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.audioEnabled ?: true; MethodCollector.o(51858); return result
}

fun isVideoEnabled(): Boolean {
    // videoEnabled is a settings field with a fallback of false.
    MethodCollector.i(51908); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.videoEnabled ?: false; MethodCollector.o(51908); return result
}

fun isFullscreenEnabled(): Boolean {
    MethodCollector.i(51947); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.fullscreenEnabled ?: true; MethodCollector.o(51947); return result
}

fun isPipEnabled(): Boolean {
    // pipEnabled falls back to true, while notificationEnabled and vibrateEnabled below fall back
    // to false. These are read from the same config object in separate calls, not as one snapshot.
    MethodCollector.i(51975); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.pipEnabled ?: true; MethodCollector.o(51975); return result
}

fun isNotificationEnabled(): Boolean {
    // notificationEnabled falls back to false. isNotifyEnabled further down reads a different
    // field, notifyEnabled, which falls back to true.
    MethodCollector.i(51998); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.notificationEnabled ?: false; MethodCollector.o(51998); return result
}

fun isVibrateEnabled(): Boolean {
    MethodCollector.i(52040); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.vibrateEnabled ?: false; MethodCollector.o(52040); return result
}

fun isGeoLocationEnabled(): Boolean {
    // geoLocationEnabled comes from the flags object, not the settings config, and falls back to
    // false.
    MethodCollector.i(52073); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.geoLocationEnabled ?: false; MethodCollector.o(52073); return result
}

// Any "web_domain_party" value other than 1 counts as a third-party domain
fun isWebDomainThirdParty(bulletSession:BulletSession?
): Boolean {
    // A null session or schema makes the outer safe call yield null without building an
    // IntegerParam. The let that follows is not a safe call, so it runs on null too and turns it
    // into false. Traced: null gives false; 1 gives false; 0 gives true; 2 gives true. So
    // third-party is reported only when a value is present and differs from 1.
    MethodCollector.i(52108); val value = bulletSession?.schema?.let { IntegerParam(it,"web_domain_party",null).value }; val result = value.let{it != null && it != 1}; MethodCollector.o(52108); return result
}

fun isThirdPartyWebUiEnabled(bulletSession:BulletSession?
): Boolean {
    // A null session or schema skips BooleanParam and the elvis gives false. Otherwise the result
    // is whatever BooleanParam reports for "enable_third_party_web_ui". This check and
    // isWebDomainThirdParty read separate parameters of the same schema.
    MethodCollector.i(52124); val result = bulletSession?.schema?.let { BooleanParam(it,"enable_third_party_web_ui",false).value } ?: false; MethodCollector.o(52124); return result
}

fun isClipboardEnabled(): Boolean {
    MethodCollector.i(52146); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.clipboardEnabled ?: true; MethodCollector.o(52146); return result
}

fun isCameraEnabled(): Boolean {
    MethodCollector.i(52154); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.cameraEnabled ?: true; MethodCollector.o(52154); return result
}

fun isMicEnabled(): Boolean {
    MethodCollector.i(52159); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.micEnabled ?: true; MethodCollector.o(52159); return result
}

fun isContactsEnabled(): Boolean {
    MethodCollector.i(52163); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.contactsEnabled ?: true; MethodCollector.o(52163); return result
}

fun getAllowedDomains(): List<String> {
    // allowedDomains falls back to emptyList(), the shared read-only empty list. The
    // blocked-pattern getter works the same way, while the URL-list getters further down create a
    // new mutable list on each call.
    MethodCollector.i(52167); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.allowedDomains ?: emptyList(); MethodCollector.o(52167); return result
}

fun getMaxCacheCount(): Int {
    // maxCacheCount and maxEntries below are separate fields that both fall back to 300, so with
    // no settings they agree, but a config may set them apart.
    MethodCollector.i(52171); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.maxCacheCount ?: 300; MethodCollector.o(52171); return result
}

fun getMaxEntries(): Int {
    MethodCollector.i(52175); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.maxEntries ?: 300; MethodCollector.o(52175); return result
}

fun getMaxCacheBytes(): Int {
    // Falls back to 102400, which is 100 × 1024, when the provider, the config or maxCacheBytes is
    // missing. The return type is Int, so the config value has to fit in Int.
    MethodCollector.i(52178); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.maxCacheBytes ?: 102400; MethodCollector.o(52178); return result
}

fun isStorageEnabled(): Boolean {
    MethodCollector.i(52180); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.storageEnabled ?: true; MethodCollector.o(52180); return result
}

fun isSensorEnabled(): Boolean {
    MethodCollector.i(52182); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.sensorEnabled ?: true; MethodCollector.o(52182); return result
}

fun isCalendarEnabled(): Boolean {
    // calendarEnabled comes from the flags object, falling back to false.
    MethodCollector.i(52184); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.calendarEnabled ?: false; MethodCollector.o(52184); return result
}

fun isPhoneEnabled(): Boolean {
    MethodCollector.i(52186); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.phoneEnabled ?: true; MethodCollector.o(52186); return result
}

fun isSmsEnabled(): Boolean {
    MethodCollector.i(52188); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.smsEnabled ?: true; MethodCollector.o(52188); return result
}

fun getBlockedPatterns(): List<String> {
    // blockedPatterns falls back to emptyList(). This field is separate from urlBlockList, which
    // isUrlAllowed uses, so entries here have no effect on that check.
    MethodCollector.i(52190); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.blockedPatterns ?: emptyList(); MethodCollector.o(52190); return result
}

fun isHistoryEnabled(): Boolean {
    MethodCollector.i(52193); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.historyEnabled ?: true; MethodCollector.o(52193); return result
}

fun isBookmarkEnabled(): Boolean {
    MethodCollector.i(52198); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.bookmarkEnabled ?: true; MethodCollector.o(52198); return result
}

fun isPasswordEnabled(): Boolean {
    MethodCollector.i(52200); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.passwordEnabled ?: false; MethodCollector.o(52200); return result
}

fun isMultiWindowEnabled(): Boolean {
    // multiWindowEnabled comes from the flags object and falls back to true, one of the few
    // flags-based reads that do.
    MethodCollector.i(52202); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.multiWindowEnabled ?: true; MethodCollector.o(52202); return result
}

fun getRetryLimit(): Int {
    // retryLimit falls back to 5. This is the settings-side value; getRetryCount reads retryCount
    // from the flags object with a fallback of 1.
    MethodCollector.i(52205); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.retryLimit ?: 5; MethodCollector.o(52205); return result
}

fun getTimeoutMillis(): Int {
    // The fallback 10 * 1000 evaluates to 10000; an elvis fallback is evaluated only when the
    // chain yields null.
    MethodCollector.i(52208); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.timeoutMillis ?: 10 * 1000; MethodCollector.o(52208); return result
}

fun isWebSocketEnabled(): Boolean {
    MethodCollector.i(52210); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.webSocketEnabled ?: true; MethodCollector.o(52210); return result
}

fun isHttp2Enabled(): Boolean {
    MethodCollector.i(52211); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.http2Enabled ?: true; MethodCollector.o(52211); return result
}

fun getPreloadUrls(): List<String> {
    // The fallback is mutableListOf(), so each call with no config builds a new empty list.
    // Callers see it as List<String>, and the three URL getters below behave the same way.
    MethodCollector.i(52212); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.preloadUrls ?: mutableListOf(); MethodCollector.o(52212); return result
}

fun getPrefetchUrls(): List<String> {
    MethodCollector.i(52213); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.prefetchUrls ?: mutableListOf(); MethodCollector.o(52213); return result
}

fun getExcludedUrls(): List<String> {
    // excludedUrls and includedUrls below are returned as stored. Nothing here checks that a URL
    // is absent from one list when it is in the other.
    MethodCollector.i(52214); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.excludedUrls ?: mutableListOf(); MethodCollector.o(52214); return result
}

fun getIncludedUrls(): List<String> {
    MethodCollector.i(52215); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.includedUrls ?: mutableListOf(); MethodCollector.o(52215); return result
}

fun isAutoCloseEnabled(): Boolean {
    MethodCollector.i(52216); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.autoCloseEnabled ?: true; MethodCollector.o(52216); return result
}

fun isLocalStorageEnabled(): Boolean {
    MethodCollector.i(52217); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.localStorageEnabled ?: true; MethodCollector.o(52217); return result
}

fun isSessionEnabled(): Boolean {
    MethodCollector.i(52218); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.sessionEnabled ?: true; MethodCollector.o(52218); return result
}

fun isIndexedDbEnabled(): Boolean {
    MethodCollector.i(52219); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.indexedDbEnabled ?: true; MethodCollector.o(52219); return result
}

fun isServiceWorkerEnabled(): Boolean {
    MethodCollector.i(52220); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.serviceWorkerEnabled ?: true; MethodCollector.o(52220); return result
}

fun isWebGlEnabled(): Boolean {
    MethodCollector.i(52221); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.webGlEnabled ?: true; MethodCollector.o(52221); return result
}

fun isWebRtcEnabled(): Boolean {
    MethodCollector.i(52222); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.webRtcEnabled ?: true; MethodCollector.o(52222); return result
}

fun isCanvasEnabled(): Boolean {
    MethodCollector.i(52223); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.canvasEnabled ?: true; MethodCollector.o(52223); return result
}

fun isGestureEnabled(): Boolean {
    MethodCollector.i(52224); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.gestureEnabled ?: true; MethodCollector.o(52224); return result
}

fun isKeyboardEnabled(): Boolean {
    MethodCollector.i(52225); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.keyboardEnabled ?: true; MethodCollector.o(52225); return result
}

fun isFocusEnabled(): Boolean {
    MethodCollector.i(52226); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.focusEnabled ?: true; MethodCollector.o(52226); return result
}

fun isHardwareAccelEnabled(): Boolean {
    // hardwareAccelEnabled is one of the few settings fields that fall back to false.
    MethodCollector.i(52227); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.hardwareAccelEnabled ?: false; MethodCollector.o(52227); return result
}

fun isMouseEnabled(): Boolean {
    MethodCollector.i(52228); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.mouseEnabled ?: true; MethodCollector.o(52228); return result
}

fun isTouchEnabled(): Boolean {
    MethodCollector.i(52229); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.touchEnabled ?: true; MethodCollector.o(52229); return result
}

fun isVoiceEnabled(): Boolean {
    MethodCollector.i(52230); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.voiceEnabled ?: true; MethodCollector.o(52230); return result
}

fun isGamepadEnabled(): Boolean {
    MethodCollector.i(52231); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.gamepadEnabled ?: true; MethodCollector.o(52231); return result
}

fun isVrEnabled(): Boolean {
    MethodCollector.i(52232); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.vrEnabled ?: true; MethodCollector.o(52232); return result
}

fun isArEnabled(): Boolean {
    MethodCollector.i(52233); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.arEnabled ?: true; MethodCollector.o(52233); return result
}

fun isAllowedStatusCode(statusCode: Int?): Boolean {
    // A null statusCode short-circuits to false without touching ServiceLocator. A missing
    // provider, config or allowedStatusCodes list also ends in null and then false. Example: with
    // allowedStatusCodes [200, 302], a code of 302 gives true and 404 gives false.
    MethodCollector.i(52234); val result = statusCode?.let { code -> ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.allowedStatusCodes?.contains(code) } ?: false; MethodCollector.o(52234); return result
}

fun isTrackingEnabled(): Boolean {
    MethodCollector.i(52235); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.trackingEnabled ?: true; MethodCollector.o(52235); return result
}

fun isFirstPartyOnly(): Boolean {
    // firstPartyOnly comes from the flags object and falls back to true, so with no flags the
    // stricter answer is returned.
    MethodCollector.i(52236); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.firstPartyOnly ?: true; MethodCollector.o(52236); return result
}

fun isAdBlockEnabled(): Boolean {
    MethodCollector.i(52237); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.adBlockEnabled ?: true; MethodCollector.o(52237); return result
}

fun isCompressionEnabled(): Boolean {
    MethodCollector.i(52238); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.compressionEnabled ?: true; MethodCollector.o(52238); return result
}

fun isCspEnabled(): Boolean {
    // cspEnabled comes from the flags object and falls back to false, while hstsEnabled just
    // below, from the same flags, falls back to true.
    MethodCollector.i(52239); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.cspEnabled ?: false; MethodCollector.o(52239); return result
}

fun isHstsEnabled(): Boolean {
    MethodCollector.i(52240); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.hstsEnabled ?: true; MethodCollector.o(52240); return result
}

fun isSriEnabled(): Boolean {
    // sriEnabled is back on the settings config, falling back to true.
    MethodCollector.i(52241); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.sriEnabled ?: true; MethodCollector.o(52241); return result
}

// A URL is allowed unless it contains an entry of the block list
fun isUrlAllowed(uri: Uri): Boolean {
    // The block list is read once before the check. An empty URL string fails takeIf, so the let
    // is skipped and the elvis returns true. A null or empty urlBlockList also returns true,
    // before any matching.
    MethodCollector.i(52242); val url = uri.toString(); val blockedUrls = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.urlBlockList; val result = url.takeIf { it.isNotEmpty() }?.let {
            blockedUrls.isNullOrEmpty() || blockedUrls.none { blockedUrl -> it.contains(blockedUrl) }
        } ?: true; MethodCollector.o(52242); return result
}

fun isCorsEnabled(): Boolean {
    MethodCollector.i(52243); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.corsEnabled ?: true; MethodCollector.o(52243); return result
}

fun isXssFilterEnabled(): Boolean {
    MethodCollector.i(52244); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.xssFilterEnabled ?: true; MethodCollector.o(52244); return result
}

fun isFrameEmbedEnabled(): Boolean {
    MethodCollector.i(52245); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.frameEmbedEnabled ?: true; MethodCollector.o(52245); return result
}

fun isCookieSecure(): Boolean {
    // cookieSecure falls back to true when the provider, the config or the field is missing.
    MethodCollector.i(52246); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.cookieSecure ?: true; MethodCollector.o(52246); return result
}

fun isReferrerPolicyEnabled(): Boolean {
    MethodCollector.i(52247); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.referrerPolicyEnabled ?: true; MethodCollector.o(52247); return result
}

fun isEncryptedStorage(): Boolean {
    MethodCollector.i(52248); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.encryptedStorage ?: true; MethodCollector.o(52248); return result
}

fun isPrivateMode(): Boolean {
    // privateMode and incognito below are separate fields that both fall back to true, so with no
    // settings both report on.
    MethodCollector.i(52249); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.privateMode ?: true; MethodCollector.o(52249); return result
}

fun isIncognito(): Boolean {
    MethodCollector.i(52250); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.incognito ?: true; MethodCollector.o(52250); return result
}

fun isTelemetryEnabled(): Boolean {
    MethodCollector.i(52251); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.telemetryEnabled ?: true; MethodCollector.o(52251); return result
}

fun isCrashReportEnabled(): Boolean {
    MethodCollector.i(52252); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.crashReportEnabled ?: true; MethodCollector.o(52252); return result
}

fun isUpdateCheckEnabled(): Boolean {
    MethodCollector.i(52253); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.updateCheckEnabled ?: true; MethodCollector.o(52253); return result
}

fun isSchemaAllowed(schemaData: SchemaData): Boolean {
    // The == true comparison treats a null flags object or a null schemaAllowAll as false, so
    // those cases fall through to the list check rather than allowing everything.
    MethodCollector.i(52254); val result = if (ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.schemaAllowAll == true) {
            true
        } else {
            // The schema URL is compared as text, so case and encoding must match the list entries
            // exactly.
            val url = schemaData.url.toString()
            ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.allowedSchemas?.any { it.isNotEmpty() && url.startsWith(it) } ?: false
        }; MethodCollector.o(52254); return result
}

fun isOfflineMode(): Boolean {
    // offlineMode falls back to true, unlike offlineEnabled, which isOfflineEnabled reads with a
    // fallback of false.
    MethodCollector.i(52255); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.offlineMode ?: true; MethodCollector.o(52255); return result
}

fun isPushEnabled(): Boolean {
    MethodCollector.i(52256); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.pushEnabled ?: true; MethodCollector.o(52256); return result
}

fun isNotifyEnabled(): Boolean {
    MethodCollector.i(52257); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.notifyEnabled ?: true; MethodCollector.o(52257); return result
}

fun isSyncEnabled(): Boolean {
    MethodCollector.i(52258); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.syncEnabled ?: true; MethodCollector.o(52258); return result
}

fun isBackgroundEnabled(): Boolean {
    MethodCollector.i(52259); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.backgroundEnabled ?: true; MethodCollector.o(52259); return result
}

fun isSchemaBlocked(schemaData: SchemaData): Boolean {
    // The == true test means schemaBlockAll blocks everything only when it is set and true. A
    // missing flags object or field goes to the list check.
    MethodCollector.i(52260); val result = if (ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.schemaBlockAll == true) {
            true
        } else {
            val url = schemaData.url.toString()
            ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.blockedSchemas?.any { url.contains(it) } ?: false
        }; MethodCollector.o(52260); return result
}

fun isFileAccessEnabled(): Boolean {
    MethodCollector.i(52261); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.fileAccessEnabled ?: true; MethodCollector.o(52261); return result
}

fun isDeepLinkEnabled(): Boolean {
    MethodCollector.i(52262); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.deepLinkEnabled ?: true; MethodCollector.o(52262); return result
}

fun isUniversalLinkEnabled(): Boolean {
    MethodCollector.i(52263); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.universalLinkEnabled ?: true; MethodCollector.o(52263); return result
}

fun isHttpsOnly(): Boolean {
    // The == true form gives false when the provider, the config or the field is null, the same as
    // ?: false. httpsOnly and the functions below that use this form count as off with no
    // settings.
    MethodCollector.i(52264); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.httpsOnly == true; MethodCollector.o(52264); return result
}

fun isMixedContentAllowed(): Boolean {
    // mixedContentAllowed uses the same == true form, so with no settings mixed content counts as
    // not allowed.
    MethodCollector.i(52265); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.mixedContentAllowed == true; MethodCollector.o(52265); return result
}

fun isSafeSearchEnabled(): Boolean {
    MethodCollector.i(52266); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.safeSearchEnabled ?: true; MethodCollector.o(52266); return result
}

fun isAutoFillEnabled(): Boolean {
    // autoFillEnabled and spellCheckEnabled, autoCorrectEnabled, translateEnabled and
    // readerModeEnabled below all use == true, so each reports off with no settings.
    MethodCollector.i(52267); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.autoFillEnabled == true; MethodCollector.o(52267); return result
}

fun isSpellCheckEnabled(): Boolean {
    MethodCollector.i(52268); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.spellCheckEnabled == true; MethodCollector.o(52268); return result
}

fun isAutoCorrectEnabled(): Boolean {
    MethodCollector.i(52269); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.autoCorrectEnabled == true; MethodCollector.o(52269); return result
}

fun isTranslateEnabled(): Boolean {
    MethodCollector.i(52270); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.translateEnabled == true; MethodCollector.o(52270); return result
}

fun isReaderModeEnabled(): Boolean {
    MethodCollector.i(52271); val result = ServiceLocator.get(SettingsProvider::class.java)?.getConfig(GkFSChunkStorageInfo::class.java)?.readerModeEnabled == true; MethodCollector.o(52271); return result
}

fun isDebugBridgeEnabled(): Boolean {
    // debugBridgeEnabled comes from the flags object and is true only when the field is set and
    // true.
    MethodCollector.i(52272); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.debugBridgeEnabled == true; MethodCollector.o(52272); return result
}

fun setUpdateListener(update: () -> Unit) {
    // Registers the callback on updateHandler only when the CameraStatusEvent entry, its flags and
    // the handler are all present. Otherwise the safe calls stop and nothing is registered, and
    // the function returns Unit either way. So a caller can't tell whether the listener was
    // attached, and it may need to call again once the flags are in place. No unregister function
    // is shown here.
    MethodCollector.i(52273); ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.updateHandler?.register(update); MethodCollector.o(52273)
}

fun isTestModeEnabled(): Boolean {
    // testModeEnabled comes from the flags object and gives false unless the field is set and
    // true.
    MethodCollector.i(52274); val result = ButtonClickEvent.holder.get().get(CameraStatusEvent::class.java)?.getFlags()?.testModeEnabled == true; MethodCollector.o(52274); return result
}
