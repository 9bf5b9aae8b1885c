/*
 * Holds one shared Gson set up for settings JSON, built lazily through a holder class on the first
 * getGson call.
 */
package com.bytedance.android.live.core.setting;

import com.bytedance.android.live.core.setting.v2.helper.SettingBooleanTypeAdapter;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class SettingGsonProvider {

	/**
	 * The JVM initializes this nested class only when getGson first touches it, and class
	 * initialization runs once and is thread-safe, so every caller gets the same instance.
	 */
	private static class GsonHolder {
		private static final Gson gson;
		private static final GsonBuilder gsonBuilder;

		static {
			MethodCollector.i(35840);
			// Field names map to lowercase underscore keys, so a field liveRoomId reads the key
			// live_room_id. Both boxed and primitive boolean go through SettingBooleanTypeAdapter.
			gsonBuilder = new GsonBuilder()
					.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
					.registerTypeAdapter(Boolean.class, new SettingBooleanTypeAdapter())
					.registerTypeAdapter(boolean.class, new SettingBooleanTypeAdapter());
			gson = gsonBuilder.create();
			MethodCollector.o(35840);
		}

	}

	public static Gson getGson() {
		return GsonHolder.gson;
	}
}
