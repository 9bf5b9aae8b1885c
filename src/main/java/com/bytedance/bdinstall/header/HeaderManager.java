/*
 * Builds and keeps the JSON header used for device registration, and exposes the device, install
 * and related ids stored for one app id. The constructor starts migrateAndInit on a background
 * thread; getDeviceIds and the id notifications block until that task sets ready. loadHeader runs
 * the registered HeaderLoader objects into a copy of the header, and saveRegisterInfo folds a
 * registration response into the header, storage and preferences. Header writes copy the current
 * object, change the copy and assign it back under the HeaderManager class monitor. Results go out
 * as messages on listener and through the IdChangeCallback.
 */
package com.bytedance.bdinstall.header;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.DataCleaner;
import com.bytedance.bdinstall.DeviceIds;
import com.bytedance.bdinstall.DeviceTokenListener;
import com.bytedance.bdinstall.InstallEnv;
import com.bytedance.bdinstall.InstallMonitor;
import com.bytedance.bdinstall.InstallOptions;
import com.bytedance.bdinstall.InstallUtils;
import com.bytedance.bdinstall.InstanceRegistry;
import com.bytedance.bdinstall.LogUtils;
import com.bytedance.bdinstall.ThreadUtils;
import com.bytedance.bdinstall.event.EventBus;
import com.bytedance.bdinstall.event.RegisterListener;
import com.bytedance.bdinstall.event.message.HeaderUpdatedMessage;
import com.bytedance.bdinstall.event.message.IdsReadyMessage;
import com.bytedance.bdinstall.event.message.RegisterSuccessMessage;
import com.bytedance.bdinstall.migrate.OneKeyMigrateDetector;
import com.bytedance.bdinstall.service.ComponentFactory;
import com.bytedance.bdinstall.service.DeviceIdService;
import com.bytedance.bdinstall.service.ServiceManager;
import com.bytedance.bdinstall.storage.IdStorage;
import com.bytedance.bdinstall.storage.SpIdStorage;
import com.bytedance.bdinstall.storage.StorageInitializer;
import com.bytedance.bdinstall.util.IdChangeCallback;
import com.bytedance.bdinstall.util.PrefsUtils;
import com.bytedance.bdinstall.util.RequestCounter;
import com.bytedance.bdinstall.util.Singleton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HeaderManager storage and service all information for header
 *
 */
public class HeaderManager
        implements RegisterListener {

    private static final AtomicBoolean mInitialize = new AtomicBoolean(true);

    protected final Context context;
    protected final InstallOptions appInfo;
    public InstallEnv config;
    /**
     * Writers never mutate this object in place; they copy it, change the copy and assign the new
     * object, so a reader holding a reference sees one consistent version.
     */
    public JSONObject header;
    public boolean newUser;
    /**
     * May be null; every post first copies it to a local and checks it.
     */
    public EventBus listener;
    private final HeaderFiller headerFiller;
    /**
     * Keyed by loader class, so putting the same class again replaces the earlier instance but
     * keeps its place in the LinkedHashMap order, which is the order loadHeader runs them in.
     */
    private final Map<Class<?>, HeaderLoader> handlers = new LinkedHashMap<Class<?>, HeaderLoader>(32);
    /**
     * Monitor for ready: migrateAndInit notifies on it and waitForReady waits on it.
     */
    private final Object lock = new Object();
    /**
     * Guarded by the handlers monitor; set once, on the first loadHeader, when the default loaders
     * are registered.
     */
    private boolean initialized = false;
    /**
     * Set true in the finally block of migrateAndInit, so a failed migration or restore still
     * releases threads waiting in getDeviceIds.
     */
    private volatile boolean ready = false;
    /**
     * Makes start() initialise storage at most once; updateConfig initialises it again on its own.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Result of the last loadHeader; getValidHeader returns null while this is false.
     */
    private boolean headerValid;
    private IdChangeCallback callback = null;
    private IdStorage idFetcher;
    private OneKeyMigrateDetector migrator;
    /**
     * Grows when loaders keep failing with SecurityException; once above 10, such loaders are
     * marked ready so the header can become valid.
     */
    private int retryCount = 0;

    /**
     * constructor method
     *
     * @param context context
     * @param appInfo appInfo
     * @param config  config
     */
    public HeaderManager(Context context, InstallOptions appInfo,
                         InstallEnv config) {
        super();
        this.context = context;
        this.config = config;
        this.appInfo = appInfo;
        this.header = new JSONObject();
        this.headerFiller = new HeaderFiller(appInfo);
        this.idFetcher = createIdFetcher(context, config);
        // The callback comes from the registry entry for this aid and may be null; each use checks
        // it.
        callback = InstanceRegistry.getInstance(String.valueOf(appInfo.aid)).idCallback;

        // Migration and id restore run off the caller's thread; until they finish, getDeviceIds,
        // notifyIdsReady and notifyDidChanged block.
        ThreadUtils.execute(appInfo.getAid(), new Runnable() {
            @Override
            public void run() {
                migrateAndInit();
            }
        });
    }

    private IdStorage createIdFetcher(Context context, InstallEnv config) {
        ComponentFactory factory = ServiceManager.getService(ComponentFactory.class, String.valueOf(appInfo.aid));
        Class<IdStorage> clazz = IdStorage.class;
        // The base storage is backed by the preferences returned by config for this app.
        IdStorage storage = new SpIdStorage(context,
                config.getPreferences(appInfo), appInfo);
        // Check if there is a component factory available
        if (factory != null) {
            // A ComponentFactory registered for the aid may replace the storage with its own
            // wrapper; without one the plain SpIdStorage is used.
            storage = factory.wrap(clazz, storage);
        }

        return storage;
    }

    public void start() {
        // getAndSet lets only the first caller run the initialisation, even with concurrent calls.
        if (!started.getAndSet(true)) {
            StorageInitializer.initialize(context, config, appInfo);
        }
    }

    /**
     * update config
     * @param config config
     * @param refresh refresh
     */
    public void updateConfig(InstallEnv config, boolean refresh) {
        this.config = config;
        // The id storage is rebuilt so later reads and writes use the preferences of the new
        // config.
        idFetcher = createIdFetcher(context, config);

        StorageInitializer.initialize(context, config, appInfo);
        Map<Class<?>, HeaderLoader> tempHandlers = new LinkedHashMap<Class<?>, HeaderLoader>(32);
        synchronized (handlers) {
            // These four loaders are rebuilt with the new config and replace earlier instances of
            // the same class. If loadHeader has not run yet, they enter the map first and
            // loadHeader later replaces three of them, while SubPageEnterEvent is kept.
            tempHandlers.put(PhotoExampleShowEvent.class,
                    new PhotoExampleShowEvent(appInfo,config));
            tempHandlers.put(SubPageEnterEvent.class,
                    new SubPageEnterEvent(context, appInfo, config));
            tempHandlers.put(GkFSChunkTidyInfo.class, new GkFSChunkTidyInfo(context, appInfo, config));
            tempHandlers.put(ButtonDetailClickEvent.class,
                    new ButtonDetailClickEvent(context, appInfo));
            handlers.putAll(tempHandlers);
            tempHandlers.clear();
        }
        // Zeroes register_time in the new config's preferences.
        resetRegisterTime(config);

        if (refresh) {
            refresh();
        }
    }

    /**
     * Reloads the header and notifies listeners about the header and the ids.
     */
    public void refresh() {
        // Header is reloaded before posting so the message carries the new object; notifyIdsReady
        // then blocks until migrateAndInit has finished.
        loadHeader();
        EventBus tempListener = this.listener;
        if (tempListener != null) {
            tempListener.post(new HeaderUpdatedMessage(header));
        }
        notifyIdsReady();
    }

    private void resetRegisterTime(InstallEnv config) {
        SharedPreferences settings = config.getPreferences(appInfo);
        if (settings != null) {
            settings.edit().putLong("register_time", 0L).apply();
        }
    }

    protected void migrateAndInit() {
        try {
            boolean migrated = false;
            // With detection off, migrated stays false and the ids are always restored.
            if (!appInfo.oneKeyMigrateDetectEnabled) {
                LogUtils.debug("disable OneKeyMigrateDetect");
            } else {
                migrated = tryOneKeyMigrate(context, config);
            }

            // A detected migration has already saved the migrated ids, so restoring is skipped.
            if (!migrated) {
                IdRestorer.restore(context, config, appInfo);
            }
        } finally {
            synchronized (lock) {
                ready = true;
                lock.notifyAll();
            }
        }
    }

    private boolean tryOneKeyMigrate(Context context, InstallEnv config) {
        migrator = new OneKeyMigrateDetector(context, appInfo);
        boolean isOneKeyMigrate = migrator.isMigrate;
        LogUtils.debug("is one key migrate：" + isOneKeyMigrate);
        if (isOneKeyMigrate) {
            // Records the current device id, which getDeviceId may take from a DeviceIdService
            // before falling back to storage.
            OneKeyMigrateDetector.record(context, appInfo, getDeviceId(), true);
            MigratedIdSaver.save(context, appInfo, config);
        }
        // finish is called whether or not a migration was found.
        migrator.finish();
        return isOneKeyMigrate;
    }

    private boolean needSyncFromSub(HeaderLoader mHandler) {
        // True only in a non-main process for loaders flagged syncFromSub, which forces such a
        // loader to reload on every loadHeader.
        boolean sync = !InstallUtils.isMainProcess(appInfo.processName) && mHandler.syncFromSub;
        if (LogUtils.isDebug()) {
            LogUtils.debug("needSyncFromSub " + mHandler + " " + sync);
        }
        return sync;
    }

    private static final Singleton<StoredHeader> sHeaderLoader = new Singleton<StoredHeader>() {

        @Override
        protected StoredHeader create(Object... params) {
            // Parameters must arrive in the order context, appInfo, config, as passed by
            // loadHeader.
            Context context = (Context) params[0];
            InstallOptions appInfo = (InstallOptions) params[1];
            InstallEnv config = (InstallEnv) params[2];
            return new StoredHeader(context, appInfo, config);
        }
    };
    /**
     * Collects all header information from the registered loaders.
     */
    @SuppressWarnings("CatchAndPrintStackTrace")
    public boolean loadHeader() {
        final List<HeaderLoader> loaders;
        synchronized (handlers) {
            // The first call registers the default loaders; later calls reuse the map, including
            // any entries put by updateConfig.
            if (!initialized) {
                initialized = true;
                handlers.put(GkFSChunkTidyInfo.class, new GkFSChunkTidyInfo(context, appInfo, config));
                handlers.put(CoordinateClickEvent.class, new CoordinateClickEvent(context , appInfo));
                handlers.put(PhotoExampleShowEvent.class,
                        new PhotoExampleShowEvent(appInfo, config));
                handlers.put(PhotoProcessEvent.class, new PhotoProcessEvent(context));
                handlers.put(ButtonDetailClickEvent.class,
                        new ButtonDetailClickEvent(context, appInfo));
                handlers.put(BottomLayoutV3Module.class, new BottomLayoutV3Module(context, appInfo));
                handlers.put(BitmapResult.class,new BitmapResult(context));
                handlers.put(CameraEnterEvent.class,new CameraEnterEvent(appInfo));
                handlers.put(ImageMixItemBinder.class, new ImageMixItemBinder(context, appInfo));
                handlers.put(PageEnterEvent2.class, new PageEnterEvent2(context, appInfo));
            }
            // A copy of the values lets the loaders run after the handlers monitor is released.
            loaders = new ArrayList<HeaderLoader>(handlers.values());
        }

        // Serialises with the other copy-then-assign writers of header that also lock on the
        // class.
        synchronized (HeaderManager.class) {
            JSONObject tempHeader = new JSONObject();
            InstallUtils.copy(tempHeader, header);
            boolean nonHeaderEmpty = true;

            // When a stored header exists its values overlay the copy and nonHeaderEmpty becomes
            // false, so failing loaders no longer block validity or count toward retries.
            if (sHeaderLoader.get(context, appInfo, config).hasHeader()) {
                InstallUtils.copy(
                        tempHeader, sHeaderLoader.get(context, appInfo, config).header);
                nonHeaderEmpty = false;
            }
            boolean finished = true;
            int failedHandlerCount = 0;
            int shouldRetryHandlerCount = 0;
            for (HeaderLoader mHandler : loaders) {
                // A loader runs when not yet ready, when marked alwaysLoad, or when it must sync
                // in a sub process; a skipped loader still counts toward finished.
                if (!mHandler.ready || mHandler.alwaysLoad || needSyncFromSub(mHandler)) {
                    try {
                        mHandler.doLoad(tempHeader);
                        // Readiness comes from verify on the merged header, not from doLoad
                        // finishing.
                        mHandler.ready = mHandler.verify(tempHeader);
                    } catch (JSONException e) {
                        // A JSON error leaves the loader's ready flag unchanged, so it will run
                        // again next time.
                        LogUtils.error(e);
                    } catch (SecurityException e2) {
                        // Only non-optional loaders count as failures; optional ones fail
                        // silently.
                        if (!mHandler.optional) {
                            failedHandlerCount++;
                            LogUtils.warn("loadHeader, " + retryCount, e2);
                            // If failed more than 10 times, just ignore failure
                            if (!mHandler.ready && retryCount > 10) {
                                mHandler.ready = true;
                            }
                        }
                    }
                    // Counts non-optional loaders still not ready while there is no stored header.
                    if (!mHandler.ready && !mHandler.optional && nonHeaderEmpty) {
                        shouldRetryHandlerCount++;
                    }
                }
                // Example: one required loader not ready and no stored header makes finished
                // false; with a stored header it stays true.
                finished = finished && (mHandler.ready || mHandler.optional || !nonHeaderEmpty);
            }

            // The fully built copy replaces header in one assignment.
            header = tempHeader;
            headerValid = finished;

            if (LogUtils.isDebug()) {
                LogUtils.debug("loadHeader, " + headerValid + ", " + retryCount + ", " + header.toString());
            } else {
                LogUtils.info("loadHeader, " + headerValid + ", " + retryCount, null);
            }
            // Retries advance only when the count of SecurityException failures equals the count
            // of required loaders still not ready. Example: two such failures and two unready
            // loaders add one; one failure and a second loader failing verify add nothing.
            if (failedHandlerCount > 0 && failedHandlerCount == shouldRetryHandlerCount) {
                retryCount++;

                // When valid ids are already present, 10 more are added, so from 0 the count jumps
                // to 11 and the next SecurityException marks the loader ready.
                if (getInstallState() != 0) {
                    retryCount += 10;
                }
            }
        }
        return headerValid;
    }

    /**
     * Query ssid
     */
    private String getSsid() {
        return idFetcher.getId("ssid");
    }

    /**
     * Return package install status
     */
    public int getInstallState() {
        // Returns 0 when neither device_id nor bd_did is valid or install_id is invalid, 1 when
        // the saved dr_install_vc equals the header version_code, and 2 otherwise. A missing
        // version_code reads as -1 here, so it gives 2 even when 0 is saved.
        String deviceId = header.optString("device_id", "");
        String installId = header.optString("install_id", "");
        String didId = header.optString("bd_did", "");
        if (InstallUtils.isValidId(deviceId) || InstallUtils.isValidId(didId)) {
            if (InstallUtils.isValidId(installId)) {
                SharedPreferences sp = PrefsUtils.getPersistentPrefs(context, appInfo);
                long oldVersion = sp.getLong("dr_install_vc", 0);
                long newVersion = header.optLong("version_code", -1);
                return (oldVersion == newVersion ? 1 : 2);
            }
        }
        return 0;
    }

    /**
     * updating header information
     *
     * @param key   key
     * @param value value
     */
    public boolean updateHeader(String key, Object value) {
        boolean testAbChanged = false;
        // The old value is read before taking the class lock; a null value with an existing key
        // also counts as a change.
        Object oldValue = header.opt(key);
        if ((value != null && !value.equals(oldValue))
                || (value == null && oldValue != null)) {
            synchronized (HeaderManager.class) {
                try {
                    JSONObject tempHeader = new JSONObject();
                    InstallUtils.copy(tempHeader, header);
                    // Passing null to JSONObject.put removes the key from the copy.
                    tempHeader.put(key, value);
                    header = tempHeader;
                } catch (JSONException e) {
                    LogUtils.error(e);
                }
            }
            testAbChanged = true;
        }
        if (LogUtils.isDebug()) {
            LogUtils.debug("updateHeader, " + key + ", " + oldValue + ", " + value);
        }
        return testAbChanged;
    }

    /**
     * query DeviceId
     */
    public String getDeviceId() {
        // A DeviceIdService registered for the aid takes precedence over the local storage.
        DeviceIdService factory = ServiceManager.getService(DeviceIdService.class, appInfo.getAid());
        if (factory != null) {
            return factory.getDeviceId();
        }
        String id = idFetcher.getDeviceId("", "");
        return id;
    }

    /**
     * querry InstallId
     */
    private String getInstallId() {
        String id = idFetcher.getId("install_id");
        return id;
    }

    /**
     * query ClientUdid
     */
    private String getClientUdid() {
        SharedPreferences sp = PrefsUtils.getPersistentPrefs(context, appInfo);
        String udid = sp.getString("clientudid", null);
        return udid;
    }

    private String getOpenUdid() {
        SharedPreferences sp = PrefsUtils.getPersistentPrefs(context, appInfo);
        String udid = sp.getString("openudid", null);
        return udid;
    }


    /**
     * get DeviceIds
     * returned values contain DeviceId and InstallID and ClientUdid and OpenUdid
     */
    public DeviceIds getDeviceIds() {
        // wait must be called while holding lock, hence the synchronized block around
        // waitForReady.
        synchronized (lock) {
            waitForReady();
        }
        String did = getDeviceId();
        String iid = getInstallId();
        String openudid = getOpenUdid();
        String clientudid = getClientUdid();
        String ssid = getSsid();

        DeviceIds ids = new DeviceIds();
        // Device and install ids are normalised to empty strings; the udids and ssid may stay
        // null.
        ids.deviceId = TextUtils.isEmpty(did) ? "" : did;
        ids.installId = TextUtils.isEmpty(iid) ? "" : iid;
        ids.clientUdid = clientudid;
        ids.openUdid = openudid;
        ids.ssid = ssid;
        return ids;
    }

    public JSONObject getValidHeader() {
        return headerValid ? header : null;
    }

    /**
     * Whether the stored version code differs from the current one.
     */
    public boolean isVersionChanged() {
        // Unlike getInstallState, a missing version_code reads as 0 here, matching the default
        // written by saveRegisterInfo.
        SharedPreferences sp = PrefsUtils.getPersistentPrefs(context, appInfo);
        long oldVersion = sp.getLong("dr_install_vc", 0);
        long newVersion = header.optLong("version_code", 0);
        return oldVersion != newVersion;
    }


    /**
     * Fill Header
     */
    public void fillHeader(JSONObject json, InstallEnv config) {
        try {
            // JSON errors are only printed, so json may be left partly filled.
            headerFiller.fill(json, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void notifyDidChanged() {
        DeviceIds ids = getDeviceIds();
        String did = ids != null ? ids.deviceId : null;
        String iid = ids != null ? ids.installId : null;
        String udid = ids != null ? ids.ssid : null;
        // The callback gets the ids even when they are empty; the IdsReadyMessage needs both
        // device and install id.
        if (callback != null) {
            callback.onIdLoaded(did, iid, udid);
        }
        if (ids == null || TextUtils.isEmpty(ids.deviceId) || TextUtils.isEmpty(ids.installId)) {
            return;
        }
        EventBus tempListener = this.listener;
        if (tempListener != null) {
            tempListener.post(new IdsReadyMessage(ids));
        }
    }

    public void notifyIdsReady() {
        DeviceIds ids = getDeviceIds();
        if (ids == null || TextUtils.isEmpty(ids.deviceId) || TextUtils.isEmpty(ids.installId)) {
            return;
        }
        EventBus tempListener = this.listener;
        if (tempListener != null) {
            tempListener.post(new IdsReadyMessage(ids));
        }
    }

    private void waitForReady() {
        // The loop repeats the check after every wake-up; an interrupt is logged and waiting
        // continues.
        while (!ready) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                LogUtils.error(e);
            }
        }
    }

    /**
     * saving RegisterInfo
     */
    @Override
    public boolean saveRegisterInfo(JSONObject response, InstallEnv config,
                                    DeviceIdService deviceIdCompat) {

        if (response == null) {
            // A null response stores nothing and reports failure.
            return false;
        }

        // Ids are read from the string-valued fields; missing ones become empty strings and fail
        // isValidId.
        String deviceId = response.optString("device_id_str", "");
        String installId = response.optString("install_id_str", "");
        String deviceToken = response.optString("device_token", "");
        String ssid = response.optString("ssid", "");
        String cd = response.optString("cd", "");
        newUser = response.optInt("new_user", 0) > 0;
        if (LogUtils.isDebug()) {
            LogUtils.debug("saveRegisterInfo, " + deviceId + ", " + installId + ", " + ssid + ", "
                    + ", " + cd + ", " + response);
        }
        boolean ckDid = InstallUtils.isValidId(deviceId);
        boolean ckIid = InstallUtils.isValidId(installId);
        InstallUtils.isValidId(cd);
        boolean ckSsid = InstallUtils.isValidId(ssid);

        // Both editors are applied together only after every id has been processed.
        SharedPreferences.Editor appInfoEditor = appInfo.getSharedPreferences().edit();
        SharedPreferences persistent = PrefsUtils.getPersistentPrefs(context, appInfo);
        SharedPreferences.Editor persistentEditor = persistent.edit();

        try {
            // The version code saved here is what getInstallState and isVersionChanged later
            // compare with.
            if (persistent.getLong("dr_install_vc", 0)
                    != header.optLong("version_code", 0)) {
                persistentEditor.putLong("dr_install_vc",
                        header.optLong("version_code", 0));
            }
            persistentEditor.putString("dr_channel", appInfo.channel);
            persistentEditor.putString("dr_aid", String.valueOf(appInfo.aid));

            if (!ckDid) {
                // An invalid device id is reported with the whole response attached.
                JSONObject didTrace = new JSONObject();
                didTrace.put("response", response);
                InstallMonitor stExternal = appInfo.monitor;
                if (stExternal != null) {
                    stExternal.onEvent("tt_fetch_did_error", didTrace);
                }
            }

            boolean didChanged = false;
            boolean notified = false;


            // The old device id comes from the service or storage, not from the header, and is
            // read before any update.
            String oldDid = getDeviceId();
            if (LogUtils.isDebug()) {
                LogUtils.debug("od=" + oldDid + " nd=" + deviceId + " ck=" + ckDid);
            }
            if (ckDid) {
                // The header and the DeviceIdService change only when the header's device_id
                // differs; a difference from the stored id alone still sets didChanged.
                if (!deviceId.equals(header.optString("device_id"))) {
                    synchronized (HeaderManager.class) {
                        JSONObject tempHeader = new JSONObject();
                        InstallUtils.copy(tempHeader, header);
                        tempHeader.put("device_id", deviceId);
                        header = tempHeader;
                    }
                    deviceIdCompat.setDeviceId(deviceId);
                    notified = true;
                    didChanged = true;
                }
                if (!deviceId.equals(oldDid)) {
                    // No did_change event on a first assignment, when the previous id was empty.
                    if (!TextUtils.isEmpty(oldDid)) {
                        reportDidChange(deviceIdCompat, deviceId, oldDid);
                    }
                    didChanged = true;
                }
            }

            // Read before updateHeader, which returns true only when the value really changes, so
            // storage and the iid_change event follow a real change.
            String oldIid = header.optString("install_id", "");
            if (ckIid && updateHeader("install_id", installId)) {
                idFetcher.putId("install_id", installId);
                if (!TextUtils.isEmpty(oldIid)) {
                    // reportIidChange
                    JSONObject iidTrace = new JSONObject();
                    iidTrace.put("old_id", oldIid);
                    iidTrace.put("new_id", installId);
                    InstallMonitor stExternal = appInfo.monitor;
                    if (stExternal != null) {
                        stExternal.onEvent("iid_change", iidTrace);
                    }
                }
                notified = true;
                didChanged = true;
            }
            // These are written whether or not the ids passed isValidId.
            appInfoEditor.putString("device_id", deviceId);
            appInfoEditor.putString("install_id", installId);

            String oldSsid = header.optString("ssid", "");
            if (ckSsid && updateHeader("ssid", ssid)) {
                idFetcher.putId("ssid", ssid);
                notified = true;
                didChanged = true;
            }
            appInfo.writeTo(persistentEditor);
            persistentEditor.apply();
            appInfoEditor.apply();

            // The result is used without a null check, so a DeviceTokenListener must be registered
            // for this aid.
            ServiceManager.getService(DeviceTokenListener.class, String.valueOf(appInfo.aid))
                    .onDeviceToken(deviceToken, config);

            // Example: oldDid empty and deviceId 123 gives true; an empty new id never counts as a
            // change.
            boolean diChanged = !TextUtils.equals(deviceId, oldDid)
                    && !TextUtils.isEmpty(deviceId);
            boolean iidChanged = !TextUtils.equals(installId, oldIid)
                    && !TextUtils.isEmpty(installId);
            if (notified) {
                EventBus tempListener = this.listener;
                if (tempListener != null) {
                    tempListener.post(new HeaderUpdatedMessage(header));
                }

            }

            // notifyIdsReady may block until migrateAndInit has finished.
            if (diChanged || iidChanged) {
                notifyIdsReady();
                OneKeyMigrateDetector.record(context, appInfo, null, false);
            }
            if (callback != null) {
                callback.onIdChanged(didChanged, oldDid, deviceId, oldIid, installId, oldSsid,
                        ssid);
            }
        } catch (
                JSONException e) {
            LogUtils.error(e);
        }

        // Success needs both a valid device id and a valid install id, even if a JSON error cut
        // the updates short.
        boolean success = ckDid && ckIid;
        if (success) {
            EventBus tempListener = this.listener;
            if (tempListener != null) {
                tempListener.post(new RegisterSuccessMessage(response));
            }
        }
        return success;
    }

    private void reportDidChange(DeviceIdService deviceIdCompat, String newDid, String oldDid) throws JSONException {
        String clientudid = deviceIdCompat.getClientUdid();
        JSONObject didTrace = new JSONObject();
        didTrace.put("old_id", oldDid);
        didTrace.put("new_id", newDid);
        // The openudid is added only when config does not restrict it.
        if (!config.restrictOpenUdid) {
            didTrace.put("openudid", deviceIdCompat.getOpenUdid(true));
        }
        didTrace.put("clientudid", clientudid);
        InstallMonitor stExternal = appInfo.monitor;
        if (stExternal != null) {
            stExternal.onEvent("did_change", didTrace);
        }
    }

    /**
     * Determine if Channel has changed
     */
    public boolean isChannelChanged() {
        SharedPreferences sp = PrefsUtils.getPersistentPrefs(context, appInfo);
        String oldChannel = sp.getString("dr_channel", null);

        // Before the first saveRegisterInfo the saved channel is null, so this is true unless the
        // channel is null too.
        return !TextUtils.equals(oldChannel, appInfo.channel);
    }

    /**
     * Determine if App Id has changed
     */
    public boolean isAidChanged() {
        SharedPreferences sp = PrefsUtils.getPersistentPrefs(context, appInfo);
        String oldAid = sp.getString("dr_aid", null);
        // Compared as strings, because saveRegisterInfo stores the aid with String.valueOf.
        return !TextUtils.equals(oldAid, String.valueOf(appInfo.aid));
    }

    /**
     * Resets the stored ids
     */
    public void reset() {
        DeviceIdService factory = ServiceManager.getService(DeviceIdService.class,
                        String.valueOf(appInfo.aid));
        if (factory != null) {
            // Service ids, stored data and the request counter are cleared; the in-memory header
            // keeps its values.
            factory.clear();
        }
        DataCleaner.clear(context, appInfo);

        RequestCounter.resetCount();

    }
}
