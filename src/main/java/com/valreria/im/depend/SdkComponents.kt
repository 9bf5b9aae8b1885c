/*
 * Groups the seven host-supplied services that FlowSdk stores at init and hands out through its
 * fallback proxy.
 */
package com.valreria.im.depend

interface SdkComponents {
    val logger: Logger2
    val eventReporter: EventTracker
    val accountProvider: SdkInfo
    val networkService: FlowDelegate
    val hostEnvironment : AppEnvironment
    val settingsStore: SettingsStore
    val keyValueStore: KeyValueStore
}
