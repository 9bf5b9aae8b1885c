/*
 * Serves the markdown_config value as a MarkdownSettingsData object. The key hash, token and
 * migration records, however, are kept under the streaming_refresh_interval name. getSettingsData
 * checks the cache first, then parses the string in mStorage with MarkdownSettingsParser, then
 * falls back to MarkdownSettingsDefault, and caches any non-null result. updateSettings copies
 * markdown_config from an incoming or locally reloaded update into mStorage and removes the cached
 * object, so the next read parses the new string. The two methods meet only through
 * mCachedSettings and mStorage.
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
 * The nullable storage is the only persistent source that getSettingsData reads from and
 * updateSettings writes to.
 */
class `TutorMarkdownSettings$$Impl`(storage: ISettingsStorage?) : TutorMarkdownSettings {

	private val mStickySettings: ConcurrentHashMap<String, Any>

	private val mTransientSettings: ConcurrentHashMap<String, Any>

	/**
	 * Only non-null values are stored here. A null from get after containsKey can therefore only
	 * come from a concurrent remove by updateSettings.
	 */
	private val mCachedSettings: ConcurrentHashMap<String, Any>

	private val mInstanceCreator: SettingsInstanceCreator

	private var mStorage: ISettingsStorage?

	private var mExposedManager: SettingsExposedManager

	private var iEnsure: IEnsure?

	init {
		MethodCollector.i(2653)
		mStickySettings = ConcurrentHashMap()
		mTransientSettings = ConcurrentHashMap()
		mCachedSettings = ConcurrentHashMap()
		// Supplies MarkdownSettingsDefault and MarkdownSettingsParser to SettingsInstanceFactory
		// and returns null for anything else.
		mInstanceCreator = object : SettingsInstanceCreator {
			@Suppress("UNCHECKED_CAST")
			override fun <T> create(clazz: Class<T>): T? {
				if (clazz == MarkdownSettingsDefault::class.java) {
					return MarkdownSettingsDefault() as T
				}
				if (clazz == MarkdownSettingsParser::class.java) {
					return MarkdownSettingsParser() as T
				}
				return null
			}
		}
		mStorage = storage
		mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
		iEnsure = IEnsureWrapper.getInstance()
		MethodCollector.o(2653)
	}

	override fun getSettingsData(): MarkdownSettingsData {
		MethodCollector.i(2693)
		// Records the access before any lookup, so every call is recorded whatever the source of
		// the value.
		mExposedManager.markExposed("markdown_config")
		if (SettingsExposedManager.shouldReportAccess("markdown_config")) {
			iEnsure?.ensureNotReachHere("get settings key = markdown_config time = " + SettingsExposedManager.getAccessTime() + " thread name = " + Thread.currentThread().name)
		}
		val ret: MarkdownSettingsData
		if (mCachedSettings.containsKey("markdown_config")) {
			val cached = mCachedSettings.get("markdown_config") as MarkdownSettingsData?
			if (cached != null) {
				ret = cached
			} else {
				// The entry vanished between containsKey and get. The default is returned
				// uncached, so the next read reparses storage.
				ret = SettingsInstanceFactory.obtain(MarkdownSettingsDefault::class.java, mInstanceCreator).getDefault()
				iEnsure?.ensureNotReachHere("value == null markdown_config")
			}
		} else {
			var value: MarkdownSettingsData?
			val storage = mStorage
			if (storage != null && storage.contains("markdown_config")) {
				val json = storage.getString("markdown_config")
				val parser = SettingsInstanceFactory.obtain(MarkdownSettingsParser::class.java, mInstanceCreator)
				try {
					// If parsing throws, the default is cached in place of the parsed value. A
					// malformed stored string therefore keeps yielding the default until
					// updateSettings removes the cache entry.
					value = parser.parse(json)
				} catch (e: Exception) {
					value = SettingsInstanceFactory.obtain(MarkdownSettingsDefault::class.java, mInstanceCreator).getDefault()
					iEnsure?.ensureNotReachHere(e, "gson from json error" + json)
					e.printStackTrace()
				}
			} else {
				// When storage is null or lacks markdown_config, the cached default persists until
				// an update with markdown_config clears it.
				value = SettingsInstanceFactory.obtain(MarkdownSettingsDefault::class.java, mInstanceCreator).getDefault()
			}
			if (value != null) {
				mCachedSettings.put("markdown_config", value)
				ret = value
			} else {
				// A null from the parser or the default provider is not cached, so later reads try
				// again.
				ret = SettingsInstanceFactory.obtain(MarkdownSettingsDefault::class.java, mInstanceCreator).getDefault()
				iEnsure?.ensureNotReachHere("value == null key = markdown_config")
			}
		}

		MethodCollector.o(2693)

		return ret
	}

	/**
	 * Reads and writes markdown_config, but the key hash, token and migration entries use the
	 * streaming_refresh_interval_… key. The update's own token is saved only after a write pass.
	 */
	override fun updateSettings(update: SettingsUpdate?) {
		MethodCollector.i(2807)

		var update = update
		val localStore = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
		if (update == null) {
			// Reloads whenever the stored key hash differs from the constant. With one-sp on, the
			// hash is saved only for a non-null reload, so the reload repeats until it yields
			// data.
			if (964487314 != localStore.getKeyHash("streaming_refresh_interval_com.bytedance.edu.tutor.settings.TutorMarkdownSettings")) {
				update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
				try {
					if (SettingsExposedManager.useOneSpForAppSettings()) {
						if (update != null) {
							localStore.putKeyHash("streaming_refresh_interval_com.bytedance.edu.tutor.settings.TutorMarkdownSettings", 964487314)
						}
					} else {
						localStore.putKeyHash("streaming_refresh_interval_com.bytedance.edu.tutor.settings.TutorMarkdownSettings", 964487314)
					}
				} catch (t: Throwable) {
					if (update != null) {
						localStore.putKeyHash("streaming_refresh_interval_com.bytedance.edu.tutor.settings.TutorMarkdownSettings", 964487314)
					}
					iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
				}
			} else if (localStore.matchesToken("streaming_refresh_interval_com.bytedance.edu.tutor.settings.TutorMarkdownSettings", "")) {
				update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
			} else {
				try {
					if (update == null && SettingsExposedManager.useOneSpForAppSettings()) {
						// The key is marked migrated even when the reload returns null.
						if (!localStore.isOneSpMigrated("streaming_refresh_interval_com.bytedance.edu.tutor.settings.TutorMarkdownSettings")) {
							update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
							localStore.markOneSpMigrated("streaming_refresh_interval_com.bytedance.edu.tutor.settings.TutorMarkdownSettings")
						}
					}
				} catch (t: Throwable) {
					iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
				}
			}
		}
		val storage = mStorage
		// If either the update or the storage is null, nothing is stored and the token stays
		// unchanged.
		if (update != null && storage != null) {
			val jsonObject: JSONObject? = update.appSettings
			if (jsonObject != null) {
				// Example: appSettings containing markdown_config stores its string form and
				// clears the cache. appSettings with only streaming_refresh_interval writes
				// nothing for this entry.
				if (jsonObject.has("markdown_config")) {
					storage.putString("markdown_config", jsonObject.optString("markdown_config"))
					mCachedSettings.remove("markdown_config")
				}
			}
			// The commit and the token save happen whether or not markdown_config was present.
			storage.apply()
			localStore.putToken("streaming_refresh_interval_com.bytedance.edu.tutor.settings.TutorMarkdownSettings", update.token)
		}

		MethodCollector.o(2807)
	}

	companion object {
		private val GSON: Gson

		init {
			MethodCollector.i(2911)
			GSON = Gson()
			MethodCollector.o(2911)
		}
	}
}
