/*
 * Serves the tutor_limit_config entry as a TutorLimitSettingsData object. A read checks the cache
 * first, then the JSON string in mStorage parsed by TutorLimitSettingsParser, then the default
 * from TutorLimitSettingsProvider, and it caches any non-null result. updateSettings writes the
 * entry's string from an update into mStorage and drops the cached object, so the next read parses
 * again. When no update is passed, it may reload one from the local settings store. When storage
 * is null, every read yields the default and updates write nothing.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.api.ISettingsStorage
import com.bytedance.news.common.settings.api.SettingsUpdate
import com.bytedance.news.common.settings.api.exposed.SettingsExposedManager
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.LocalSettingsStore
import com.bytedance.news.common.settings.internal.SettingsEnvironment
import com.bytedance.news.common.settings.internal.SettingsFetcher
import com.bytedance.news.common.settings.internal.SettingsInstanceCreator
import com.bytedance.news.common.settings.internal.SettingsInstanceFactory
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class `TutorLimitSettings$$Impl`(storage: ISettingsStorage?) : TutorLimitSettings {

	private val mStickySettings: ConcurrentHashMap<String, Any>

	private val mTransientSettings: ConcurrentHashMap<String, Any>

	/**
	 * Only non-null values are put, and ConcurrentHashMap refuses nulls. So if get returns null
	 * after containsKey, a concurrent update removed the entry in between.
	 */
	private val mCachedSettings: ConcurrentHashMap<String, Any>

	private val mInstanceCreator: SettingsInstanceCreator

	private var mStorage: ISettingsStorage?

	private var mExposedManager: SettingsExposedManager

	private var iEnsure: IEnsure?

	init {
		MethodCollector.i(2652)
		mStickySettings = ConcurrentHashMap()
		mTransientSettings = ConcurrentHashMap()
		mCachedSettings = ConcurrentHashMap()
		// Builds only the provider and the parser. Any other class yields null, so every factory
		// call below asks for one of these two.
		mInstanceCreator = object : SettingsInstanceCreator {
			@Suppress("UNCHECKED_CAST")
			override fun <T> create(clazz: Class<T>): T? {
				if (clazz == TutorLimitSettingsProvider::class.java) {
					return TutorLimitSettingsProvider() as T
				}
				if (clazz == TutorLimitSettingsParser::class.java) {
					return TutorLimitSettingsParser() as T
				}
				return null
			}
		}
		mStorage = storage
		mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
		iEnsure = IEnsureWrapper.getInstance()
		MethodCollector.o(2652)
	}

	override val settingsData: TutorLimitSettingsData get() {
		MethodCollector.i(2757)
		// Runs on every read, before the cache is checked, so cached and default returns are
		// recorded too.
		mExposedManager.markExposed("tutor_limit_config")
		if (SettingsExposedManager.shouldReportAccess("tutor_limit_config")) {
			iEnsure?.ensureNotReachHere("get settings key = tutor_limit_config time = " + SettingsExposedManager.getAccessTime() + " thread name = " + Thread.currentThread().name)
		}
		val ret: TutorLimitSettingsData
		if (mCachedSettings.containsKey("tutor_limit_config")) {
			val cached = mCachedSettings.get("tutor_limit_config") as TutorLimitSettingsData?
			if (cached != null) {
				ret = cached
			} else {
				// The default is not cached here, so the next read goes to storage again.
				ret = SettingsInstanceFactory.obtain(TutorLimitSettingsProvider::class.java, mInstanceCreator).getDefault()
				iEnsure?.ensureNotReachHere("value == null tutor_limit_config")
			}
		} else {
			var value: TutorLimitSettingsData?
			val storage = mStorage
			if (storage != null && storage.contains("tutor_limit_config")) {
				val json = storage.getString("tutor_limit_config")
				val parser = SettingsInstanceFactory.obtain(TutorLimitSettingsParser::class.java, mInstanceCreator)
				try {
					// On a parse failure, the default is used and reported with the raw JSON, then
					// cached like a parsed value. A bad stored string keeps returning the default
					// until an update carrying this key clears the cache.
					value = parser.parse(json)
				} catch (e: Exception) {
					value = SettingsInstanceFactory.obtain(TutorLimitSettingsProvider::class.java, mInstanceCreator).getDefault()
					iEnsure?.ensureNotReachHere(e, "gson from json error" + json)
					e.printStackTrace()
				}
			} else {
				// When there is no storage or no stored key, the default is cached too. It stays
				// until an update containing tutor_limit_config removes it.
				value = SettingsInstanceFactory.obtain(TutorLimitSettingsProvider::class.java, mInstanceCreator).getDefault()
			}
			if (value != null) {
				mCachedSettings.put("tutor_limit_config", value)
				ret = value
			} else {
				// The parser or the provider returned null, so nothing is cached and each read
				// retries storage.
				ret = SettingsInstanceFactory.obtain(TutorLimitSettingsProvider::class.java, mInstanceCreator).getDefault()
				iEnsure?.ensureNotReachHere("value == null key = tutor_limit_config")
			}
		}

		MethodCollector.o(2757)

		return ret
	}

	/**
	 * A non-null update is used as given. When it is null, one of three things triggers a reload
	 * of local settings: a key hash that differs from the constant, a matching token, or a pending
	 * one-sp migration.
	 */
	override fun updateSettings(update: SettingsUpdate?) {
		MethodCollector.i(2863)

		var update = update
		val localStore = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
		if (update == null) {
			// With one-sp enabled, the hash is stored only when the reload returned data, so an
			// empty reload is tried again on the next call. Otherwise the hash is stored either
			// way.
			if (-1171695953 != localStore.getKeyHash("tutor_limit_config_com.bytedance.edu.tutor.settings.TutorLimitSettings")) {
				update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
				try {
					if (SettingsExposedManager.useOneSpForAppSettings()) {
						if (update != null) {
							localStore.putKeyHash("tutor_limit_config_com.bytedance.edu.tutor.settings.TutorLimitSettings", -1171695953)
						}
					} else {
						localStore.putKeyHash("tutor_limit_config_com.bytedance.edu.tutor.settings.TutorLimitSettings", -1171695953)
					}
				} catch (t: Throwable) {
					// If the flag check throws, the hash is kept only when the reload returned
					// data, and the error is reported.
					if (update != null) {
						localStore.putKeyHash("tutor_limit_config_com.bytedance.edu.tutor.settings.TutorLimitSettings", -1171695953)
					}
					iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
				}
			} else if (localStore.matchesToken("tutor_limit_config_com.bytedance.edu.tutor.settings.TutorLimitSettings", "")) {
				update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
			} else {
				try {
					if (update == null && SettingsExposedManager.useOneSpForAppSettings()) {
						if (!localStore.isOneSpMigrated("tutor_limit_config_com.bytedance.edu.tutor.settings.TutorLimitSettings")) {
							update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
							localStore.markOneSpMigrated("tutor_limit_config_com.bytedance.edu.tutor.settings.TutorLimitSettings")
						}
					}
				} catch (t: Throwable) {
					iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
				}
			}
		}
		val storage = mStorage
		// Both are required; without either one, nothing is written and the token is not saved.
		if (update != null && storage != null) {
			val jsonObject: JSONObject? = update.appSettings
			if (jsonObject != null) {
				// Example: appSettings {"tutor_limit_config": {...}} stores that value's string
				// form and drops the cached object. Without the key, storage and cache stay as
				// they are.
				if (jsonObject.has("tutor_limit_config")) {
					storage.putString("tutor_limit_config", jsonObject.optString("tutor_limit_config"))
					mCachedSettings.remove("tutor_limit_config")
				}
			}
			storage.apply()
			// The token is replaced by this update's token even when the key was absent and
			// nothing was written.
			localStore.putToken("tutor_limit_config_com.bytedance.edu.tutor.settings.TutorLimitSettings", update.token)
		}

		MethodCollector.o(2863)
	}

	companion object {
		private val GSON: Gson

		init {
			MethodCollector.i(2967)
			GSON = Gson()
			MethodCollector.o(2967)
		}
	}
}
