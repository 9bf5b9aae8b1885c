/*
 * Answers the bridge runtime's host queries, either with fixed values or with values read from
 * AppInfoService and HybridContext, which are looked up on every call. When a lookup finds no
 * service, the service-backed getters fall back to a default: "0", an empty string, false or 0.
 * Settings requests flow from getSettings to loadSettings to convertSettingValue. The settings
 * JSON is read once per request, each requested key is looked up in it, and the value is converted
 * to the type the caller asked for. Keys with no value or a mismatched type are left out of the
 * result.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import android.app.Application
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostContextDepend
import com.bytedance.sdk.xbridge.cn.runtime.model.SettingEntry
import com.bytedance.sdk.xbridge.cn.runtime.model.SettingKey
import com.bytedance.sdk.xbridge.cn.runtime.model.SettingValueType
import com.bytedance.services.apm.api.ApmReporter
import com.edu.tutor.middleware.hybrid.HybridContext
import com.google.gson.JsonPrimitive
import org.json.JSONArray
import org.json.JSONObject

/**
 * 宿主上下文依赖
 * 提供设备信息、skin等
 *
 */
class HostContextDependImpl : IHostContextDepend {

    override fun getDeviceId():String{
        // With no AppInfoService the device id falls back to "0", not to an empty string.
        return getService<AppInfoService>()?.getDeviceId() ?: "0"
    }

    override fun getSkinType(): String {
        return "white"
    }

    override fun getSkinName(): String {
        return "white"
    }

    override fun getPPEChannel(): String {
        // The PPE channel and the BOE channel below both return the same environment label.
        return getService<HybridContext>()?.envLabel() ?: ""
    }

    override fun getBoeChannel(): String {
        return getService<HybridContext>()?.envLabel() ?: ""
    }

    override fun getLanguage(): String {
        return "zh"
    }

    override fun getCurrentTelcomCarrier(): String {
        return "";
    }

    override fun isBoeEnable(): Boolean {
        return getService<AppInfoService>()?.isBoe() ?: false
    }

    override fun isPPEEnable(): Boolean {
        return getService<AppInfoService>()?.isPpe() ?: false
    }

    override fun isBaseMode(): Boolean {
        return true
    }

    override fun getChannel(): String {
        return getService<AppInfoService>()?.getChannel() ?: ""
    }

    override fun getAppId(): Int {
        // The aid string is parsed here. "1234" gives 1234, while a non-numeric or out-of-range
        // value such as "abc" gives 0.
        return getService<AppInfoService>()?.getAid()?.toIntOrNull() ?: 0
    }

    override fun getAppName(): String {
        return getService<AppInfoService>()?.getAppName() ?: ""
    }

    override fun getVersionCode(): Long {
        // The version code is widened to Long, and a missing service gives 0.
        return getService<AppInfoService>()?.getVersionCode()?.toLong() ?: 0
    }

    override fun getVersionName(): String {
        return getService<AppInfoService>()?.getVersionName() ?: ""
    }

    override fun getUpdateVersion() : String {
        // The update version code is returned as its decimal string, or as "" when the service is
        // missing.
        return getService<AppInfoService>()?.getUpdateVersionCode()?.toString() ?: ""
    }

    override fun isDebuggable(): Boolean {
        return getService<HybridContext>()?.isDebugable() ?: false
    }

    override fun isTeenMode(): Boolean {
        return false
    }

    override fun getApplication(): Application {
        return AppContext.application()
    }

    override fun getPackageName(): String {
        return getService<AppInfoService>()?.getPackageName() ?: ""
    }

    override fun getSettings(settingKeys: List<SettingKey>): List<SettingEntry> {
        // The return inside the block leaves getSettings with the loaded list. Any exception falls
        // through to the empty list, so a caller cannot tell a failure apart from no matches.
        kotlin.runCatching {
            return loadSettings(settingKeys)
        }
        return listOf()
    }

    private fun loadSettings(settingKeys: List<SettingKey>?): List<SettingEntry> {
        // If no settings object or no data is available, settingsJson is null. Every lookup then
        // yields null and the result is empty.
        val settingsUpdate = SettingsManager.obtainSettings(AppContext.context())
        val settingsJson: JSONObject? = settingsUpdate?.data
        val settings = mutableListOf<SettingEntry>()
        // Results follow the order of settingKeys, and a key requested twice produces two entries.
        settingKeys?.forEach {
            val key = it.key
            val sourceType = it.type
            val sourceValue = settingsJson?.opt(it.key)
            if (sourceValue != null) {
                // A null result means the stored type does not fit the requested type, so the key
                // is skipped.
                val resultEntryValue = convertSettingValue(sourceType, sourceValue)
                if (resultEntryValue != null) {
                    settings.add(
                        SettingEntry(
                            key,
                            resultEntryValue
                        )
                    )
                }
            }
        }
        return settings
    }

    /**
     * The result is null when the stored runtime type does not fit sourceType. A number is accepted
     * for NUMBER, FLOAT and DOUBLE, an Int or Long for LONG, and only an Int for INT32.
     * Boolean, String, JSONArray and JSONObject are accepted only for their
     * matching type. Any exception also ends in null.
     */
    private fun convertSettingValue(sourceType: SettingValueType, sourceValue: Any) : Any? {
        kotlin.runCatching {
            if (sourceValue is Number) {
                when (sourceType) {
                    SettingValueType.NUMBER -> {
                        return sourceValue
                    }
                    SettingValueType.INT32 -> {
                        // INT32 accepts only a boxed Int. A Long of 5000000000 or a Double of 1.0
                        // both give null.
                        return if (sourceValue is Int) sourceValue else null
                    }
                    SettingValueType.LONG -> {
                        // An Int is widened, so 42 becomes 42L. A Double such as 1.5 gives null.
                        return if (sourceValue is Int || sourceValue is Long) sourceValue.toLong() else null
                    }
                    SettingValueType.FLOAT -> {
                        // Any Number is narrowed to Float, so a Long of 3 becomes 3.0f.
                        return sourceValue.toFloat()
                    }
                    SettingValueType.DOUBLE -> {
                        return sourceValue.toDouble()
                    }
                    else -> {
                        return null
                    }
                }
            } else if (sourceValue is Boolean) {
                when (sourceType) {
                    SettingValueType.BOOL -> {
                        return sourceValue
                    }
                    else -> {
                        return null
                    }
                }
            } else if (sourceValue is String) {
                when (sourceType) {
                    SettingValueType.STRING -> {
                        return sourceValue
                    }
                    else -> {
                        return null
                    }
                }
            } else if (sourceValue is JsonPrimitive) {
                // A Gson getter that throws, such as asInt on the text "abc", is caught by this
                // inner block. Control then reaches the final return null.
                kotlin.runCatching {
                    when (sourceType) {
                        SettingValueType.NUMBER -> {
                            return sourceValue.asNumber
                        }
                        SettingValueType.LONG -> {
                            return sourceValue.asLong
                        }
                        SettingValueType.INT32 -> {
                            return sourceValue.asInt
                        }
                        SettingValueType.FLOAT -> {
                            return sourceValue.asFloat
                        }
                        SettingValueType.DOUBLE -> {
                            return  sourceValue.asNumber
                        }
                        SettingValueType.BOOL -> {
                            // For a number, 0 gives false and any other result gives true.
                            return if (sourceValue.isNumber) {
                                // asInt truncates first, so 0.4 becomes 0 and gives false, while
                                // 2.5 gives true.
                                sourceValue.asInt != 0
                            } else {
                                sourceValue.asBoolean
                            }
                        }
                        SettingValueType.STRING -> {
                            return sourceValue.asString
                        }
                        else -> {
                            // Types with no primitive mapping, such as ARRAY or OBJECT, are
                            // reported to APM together with the type and the value before null is
                            // returned.
                            ApmReporter.report("XHostContextDependImpl getSettings JsonPrimitive failure to parse sourceType ${sourceType} entryValue ${sourceValue}")
                            return null
                        }
                    }
                }
            } else if (sourceValue is JSONArray) {
                when (sourceType) {
                    SettingValueType.ARRAY -> {
                        return sourceValue
                    }
                    else -> {
                        return null
                    }
                }
            } else if (sourceValue is JSONObject) {
                when (sourceType) {
                    SettingValueType.OBJECT -> {
                        return sourceValue
                    }
                    else -> {
                        return null
                    }
                }
            } else {
                // Any other value is serialized through JsonConverter and parsed again, first as a
                // JSONObject and then as a JSONArray. For example, a list serializes to bracketed
                // text that fails as an object and becomes a JSONArray, which is returned only for
                // ARRAY.
                val valueJsonString = JsonConverter.toJson(sourceValue)
                val jsonValue = runCatching {
                    JSONObject(valueJsonString)
                }.getOrNull() ?: runCatching {
                    JSONArray(valueJsonString)
                }.getOrNull()
                if (jsonValue != null) {
                    when (sourceType) {
                        SettingValueType.OBJECT -> {
                            return if (jsonValue is JSONObject) jsonValue else null
                        }
                        SettingValueType.ARRAY -> {
                            return when (jsonValue) {
                                is JSONArray -> jsonValue
                                else -> null
                            }
                        }
                        else -> {
                            return null
                        }
                    }
                } else {
                    return null
                }
            }
        }
        // Reached when an exception escapes the outer block or a JsonPrimitive conversion fails.
        return null
    }
}
