/*
 * Reads a setting from SettingValueStore, choosing between a plain key lookup and one that applies
 * a default. Both lookups pass SettingEventTracker's tracker.
 */
package com.bytedance.android.live.core.setting;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.lang.reflect.Type;

public final class SettingValueResolver {

	/**
	 * Created once during class initialization through the static f() call on a_2.
	 */
	public static io.reactivex.h.a_2<Boolean> booleanSubject;

	static {
		MethodCollector.i(35869);
		booleanSubject = io.reactivex.h.a_2.f();
		MethodCollector.o(35869);
	}

	public static <T> T getSettingValue(String group, String key, Type type, T defaultValue, T oldDefaultValue, boolean forceUpdate, boolean originMappingCode, boolean isDefaultLocal) {
		MethodCollector.i(35843);
		// With originMappingCode set, the value comes from key and type only; defaultValue,
		// forceUpdate and isDefaultLocal are not passed on.
		if (originMappingCode) {
			T result = (T) com.bytedance.android.live.core.setting.v2.SettingValueStore.INSTANCE.getSettingByKey(key, type, com.bytedance.android.live.core.setting.SettingEventTracker.getTracker());
			MethodCollector.o(35843);
			return result;
		} else {
			// Otherwise the store also gets defaultValue, forceUpdate and isDefaultLocal. The
			// unchecked cast to T relies on type describing T.
			T settingByKey = (T) com.bytedance.android.live.core.setting.v2.SettingValueStore.INSTANCE.getSettingByKeyWithDefault(key, defaultValue, type, forceUpdate, com.bytedance.android.live.core.setting.SettingEventTracker.getTracker(), isDefaultLocal);
			MethodCollector.o(35843);
			return settingByKey;
		}
	}

}
