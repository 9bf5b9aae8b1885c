/*
 * Static entry point for reading settings: getSetting forwards to SettingValueResolver, and
 * isSettingsReady combines a local flag with SettingEventTracker's load state.
 */
package com.bytedance.android.live.core.setting;

import com.bytedance.android.live.core.setting.v2.storage.SettingStorage;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Setting管理器
 */
public final class SettingManager {
	public static SettingStorage store;
	private static boolean initialized;
	private static Gson gson;

	static {
		MethodCollector.i(35868);
		// Takes the shared instance from SettingGsonProvider, which builds it on first request.
		gson = SettingGsonProvider.getGson();
		MethodCollector.o(35868);
	}

	/**
	 * 获取Setting值
	 */
	public static <T> T getSetting(String group, String key, Type type, T oldDefaultValue, T defaultValue, boolean forceUpdate, boolean forOldCode, boolean isDefaultLocal) {
		MethodCollector.i(35756);
		// The two defaults are passed in reversed parameter order to match the resolver's
		// signature, and forOldCode becomes its originMappingCode switch.
		T settingValue = SettingValueResolver.getSettingValue(group, key, type, defaultValue, oldDefaultValue, forceUpdate, forOldCode, isDefaultLocal);
		MethodCollector.o(35756);
		return settingValue;
	}

	public static boolean isSettingsReady() {
		MethodCollector.i(35845);
		// True as soon as either source reports ready.
		boolean z = initialized || SettingEventTracker.isLoaded();
		MethodCollector.o(35845);
		return z;
	}
}
