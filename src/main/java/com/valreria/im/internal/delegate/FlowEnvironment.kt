package com.valreria.im.internal.delegate

import android.app.Application
import com.google.gson.Gson
import com.valreria.im.FlowSdk
import com.valreria.im.depend.AppEnvironment
import com.valreria.im.depend.SdkComponents

public object FlowEnvironment : AppEnvironment {
    /**
     * The components are captured once, but getAppEnvironment() is called again on every method
     * call.
     */
    private val sdkComponents: SdkComponents = FlowSdk.getSdkComponents()

    override fun isAvailable(): Boolean {
        return sdkComponents.getAppEnvironment().isAvailable()
    }

    override fun isEnabled(): Boolean {
        return sdkComponents.getAppEnvironment().isEnabled()
    }

    override fun getApplication(): Application {
        return sdkComponents.getAppEnvironment().getApplication()
    }

    override fun getEnvType(): Int {
        return sdkComponents.getAppEnvironment().getEnvType()
    }

    override fun getDeviceInfo(): String {
        return sdkComponents.getAppEnvironment().getDeviceInfo()
    }

    /**
     * When the SDK is disabled, these methods fall back to local behaviour: the system clock,
     * unprocessed content text, or the original Gson.
     */
    override fun getCurrentTimeMillis(): Long {
        if (!FlowSdk.isSdkEnabled()) {
            return System.currentTimeMillis()
        }
        return sdkComponents.getAppEnvironment().getCurrentTimeMillis()
    }

    /**
     * Returns the content unchanged, as plain text, when the SDK is disabled.
     */
    override fun processContent(content: CharSequence, primaryOption: Boolean, secondaryOption: Boolean): String {
        if (!FlowSdk.isSdkEnabled()) {
            return content.toString()
        }
        return sdkComponents.getAppEnvironment().processContent(content, primaryOption, secondaryOption)
    }

    override fun processGson(originGson: Gson): Gson {
        if (!FlowSdk.isSdkEnabled()) {
            return originGson
        }
        return sdkComponents.getAppEnvironment().processGson(originGson)
    }
}
