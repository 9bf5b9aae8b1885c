/*
 * Serves the tutor_oral_bot_config entry as a TutorOralEvaluationSettingsData object. A read takes
 * the cached object if present. Otherwise it parses the JSON string from mStorage with
 * TutorOralEvaluationSettingsParser, or takes the default from
 * TutorOralEvaluationSettingsProvider, and caches whatever non-null value results. updateSettings
 * stores the entry's string from an incoming update into mStorage; when no update is passed, it
 * may reload one from the local settings store. It then clears the cached object, so the following
 * read parses the new string. If the storage passed in is null, reads always fall back to the
 * default and updates store nothing.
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

/**
 * The storage passed in is kept as mStorage and may be null.
 */
class `TutorOralEvaluationSettings$$Impl`(storage: ISettingsStorage?) : TutorOralEvaluationSettings {

	private val mStickySettings: ConcurrentHashMap<String, Any>

	private val mTransientSettings: ConcurrentHashMap<String, Any>

	/**
	 * Holds the parsed object for tutor_oral_bot_config. Non-null values only, because
	 * ConcurrentHashMap rejects nulls.
	 */
	private val mCachedSettings: ConcurrentHashMap<String, Any>

	private val mInstanceCreator: SettingsInstanceCreator

	private var mStorage: ISettingsStorage?

	private var mExposedManager: SettingsExposedManager

	private var iEnsure: IEnsure?

	init {
		MethodCollector.i(2659)
		mStickySettings = ConcurrentHashMap()
		mTransientSettings = ConcurrentHashMap()
		mCachedSettings = ConcurrentHashMap()
		// Returns new parser and provider instances for the factory; any other requested class
		// gets null.
		mInstanceCreator = object : SettingsInstanceCreator {
			@Suppress("UNCHECKED_CAST")
			override fun <T> create(clazz: Class<T>): T? {
				if (clazz == TutorOralEvaluationSettingsProvider::class.java) {
					return TutorOralEvaluationSettingsProvider() as T
				}
				if (clazz == TutorOralEvaluationSettingsParser::class.java) {
					return TutorOralEvaluationSettingsParser() as T
				}
				return null
			}
		}
		mStorage = storage
		// The exposure manager and the reporter are looked up once, at construction.
		mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
		iEnsure = IEnsureWrapper.getInstance()
		MethodCollector.o(2659)
	}

	override val settingsData: TutorOralEvaluationSettingsData get() {
		MethodCollector.i(2684)
		// Marks the key on every call, including calls answered from the cache.
		mExposedManager.markExposed("tutor_oral_bot_config")
		// The access report includes the access time and the calling thread's name.
		if (SettingsExposedManager.shouldReportAccess("tutor_oral_bot_config")) {
			iEnsure?.ensureNotReachHere("get settings key = tutor_oral_bot_config time = " + SettingsExposedManager.getAccessTime() + " thread name = " + Thread.currentThread().name)
		}
		val ret: TutorOralEvaluationSettingsData
		if (mCachedSettings.containsKey("tutor_oral_bot_config")) {
			val cached = mCachedSettings.get("tutor_oral_bot_config") as TutorOralEvaluationSettingsData?
			if (cached != null) {
				ret = cached
			} else {
				// A null get right after containsKey means updateSettings removed the entry
				// concurrently. The default is used without caching, so the next read reparses
				// storage.
				ret = SettingsInstanceFactory.obtain(TutorOralEvaluationSettingsProvider::class.java, mInstanceCreator).getDefault()
				iEnsure?.ensureNotReachHere("value == null tutor_oral_bot_config")
			}
		} else {
			var value: TutorOralEvaluationSettingsData?
			val storage = mStorage
			if (storage != null && storage.contains("tutor_oral_bot_config")) {
				val json = storage.getString("tutor_oral_bot_config")
				val parser = SettingsInstanceFactory.obtain(TutorOralEvaluationSettingsParser::class.java, mInstanceCreator)
				try {
					// A parse exception yields the default, which is then cached. Reads keep
					// returning it until an update carrying tutor_oral_bot_config clears the
					// cache.
					value = parser.parse(json)
				} catch (e: Exception) {
					value = SettingsInstanceFactory.obtain(TutorOralEvaluationSettingsProvider::class.java, mInstanceCreator).getDefault()
					iEnsure?.ensureNotReachHere(e, "gson from json error" + json)
					e.printStackTrace()
				}
			} else {
				// The default returned here is cached as well, and later storage writes do not
				// replace it unless an update includes this key.
				value = SettingsInstanceFactory.obtain(TutorOralEvaluationSettingsProvider::class.java, mInstanceCreator).getDefault()
			}
			if (value != null) {
				mCachedSettings.put("tutor_oral_bot_config", value)
				ret = value
			} else {
				// Null results are never cached, so each later read repeats the lookup.
				ret = SettingsInstanceFactory.obtain(TutorOralEvaluationSettingsProvider::class.java, mInstanceCreator).getDefault()
				iEnsure?.ensureNotReachHere("value == null key = tutor_oral_bot_config")
			}
		}

		MethodCollector.o(2684)

		return ret
	}

	/**
	 * A non-null update skips the local-store checks entirely and goes straight to the write step.
	 */
	override fun updateSettings(update: SettingsUpdate?) {
		MethodCollector.i(2799)

		var update = update
		val localStore = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
		if (update == null) {
			// Reload on a key-hash mismatch. Under one-sp the constant is recorded only for a
			// non-null reload, so an empty reload is retried; without one-sp it is recorded
			// regardless.
			if (979333442 != localStore.getKeyHash("tutor_oral_bot_config_com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings")) {
				update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
				try {
					if (SettingsExposedManager.useOneSpForAppSettings()) {
						if (update != null) {
							localStore.putKeyHash("tutor_oral_bot_config_com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings", 979333442)
						}
					} else {
						localStore.putKeyHash("tutor_oral_bot_config_com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings", 979333442)
					}
				} catch (t: Throwable) {
					if (update != null) {
						localStore.putKeyHash("tutor_oral_bot_config_com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings", 979333442)
					}
					iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
				}
			} else if (localStore.matchesToken("tutor_oral_bot_config_com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings", "")) {
				update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
			} else {
				try {
					if (update == null && SettingsExposedManager.useOneSpForAppSettings()) {
						// Runs once per unmigrated key; the migration mark is set whether or not
						// the reload returned data.
						if (!localStore.isOneSpMigrated("tutor_oral_bot_config_com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings")) {
							update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
							localStore.markOneSpMigrated("tutor_oral_bot_config_com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings")
						}
					}
				} catch (t: Throwable) {
					iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
				}
			}
		}
		val storage = mStorage
		// Without both an update and a storage, the entry is not written and the token is left
		// untouched.
		if (update != null && storage != null) {
			val jsonObject: JSONObject? = update.appSettings
			if (jsonObject != null) {
				// Example: an update whose appSettings maps tutor_oral_bot_config to an object
				// stores that object's string form and clears the cache. If the key is missing,
				// the cached object stays.
				if (jsonObject.has("tutor_oral_bot_config")) {
					storage.putString("tutor_oral_bot_config", jsonObject.optString("tutor_oral_bot_config"))
					mCachedSettings.remove("tutor_oral_bot_config")
				}
			}
			// The apply and the token save run even when the update lacked tutor_oral_bot_config.
			storage.apply()
			localStore.putToken("tutor_oral_bot_config_com.bytedance.edu.tutor.settings.TutorOralEvaluationSettings", update.token)
		}

		MethodCollector.o(2799)
	}

	companion object {
		private val GSON: Gson

		init {
			MethodCollector.i(2902)
			GSON = Gson()
			MethodCollector.o(2902)
		}
	}
}
