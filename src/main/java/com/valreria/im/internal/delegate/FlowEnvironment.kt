/*
 * Exposes the host AppEnvironment from FlowSdk dependencies, both by interface delegation and
 * through wrapper functions with their own names. isAvailable reports the debuggable flag, which
 * ProtoJsonKt uses to decide whether to rethrow errors. isEnabled reports the test-environment
 * flag. getCurrentTimeMillis, processContent and processGson check FlowSdk.isInitialized first;
 * before initialization they fall back to the system clock, the plain string and the unmodified
 * Gson.
 */
package com.valreria.im.internal.delegate

import android.app.Application
import com.google.gson.Gson
import com.valreria.im.FlowSdk
import com.valreria.im.depend.AppEnvironment
import com.valreria.im.depend.SdkComponents

public object FlowEnvironment : AppEnvironment by FlowSdk.getDependencies().hostEnvironment {
    private val sdkComponents: SdkComponents = FlowSdk.getDependencies()

    fun isAvailable(): Boolean {
        return sdkComponents.hostEnvironment.isDebuggable
    }

    fun isEnabled(): Boolean {
        return sdkComponents.hostEnvironment.isTestEnv
    }

    override val application: Application get() {
        return sdkComponents.hostEnvironment.application
    }

    fun getEnvType(): Int {
        return sdkComponents.hostEnvironment.appId
    }

    fun getDeviceInfo(): String {
        return sdkComponents.hostEnvironment.deviceId
    }

    fun getCurrentTimeMillis(): Long {
        if (!FlowSdk.isInitialized()) {
            return System.currentTimeMillis()
        }
        // Once the SDK is initialized, this returns the host's startTime rather than the current
        // clock.
        return sdkComponents.hostEnvironment.startTime
    }

    fun processContent(content: CharSequence, primaryOption: Boolean, secondaryOption: Boolean): String {
        if (!FlowSdk.isInitialized()) {
            return content.toString()
        }
        return sdkComponents.hostEnvironment.sanitize(content, primaryOption, secondaryOption)
    }

    fun processGson(originGson: Gson): Gson {
        if (!FlowSdk.isInitialized()) {
            return originGson
        }
        return sdkComponents.hostEnvironment.configureGson(originGson)
    }
}
