/*
 * Implements the sync SDK's storage interface on a Room database, passing every DAO call through
 * executeWithLock so that, with multi-process mode on, only a process the file-based lock admits
 * touches the database. Each public method hands a lambda to executeWithLock, which returns null
 * when access is refused or the lambda throws. Callers replace that null with an empty list,
 * false, a new Snapshot or nothing. Writes that belong together (cursors with businesses, logs
 * with a cursor, snapshots with logs, upload items with a local sequence, per-sync deletes) run
 * inside runInTransaction. The nested Migration classes carry the schema from version 1 to 4 and
 * are registered on the lazily built database.
 */
package com.bytedance.sync.v2.presistence

import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bytedance.sync.v2.protocal.Bucket
import com.bytedance.sync.v2.protocal.ConsumeType
import com.bytedance.sync.v2.protocal.PacketStatus
import com.bytedance.sync.v2.protocal.TopicType
import com.ss.android.ug.bus.UgBusFramework
import common.StringUtils
import core.Configuration
import core.EnsureProvider
import core.ExceptionReporter
import log.SyncLogger
import model.SyncEnv
import service.DeviceInfoGetter
import storage.IDBService
import table.Business
import table.HistorySyncLog
import table.Snapshot
import table.SyncCursor
import table.SyncLog
import table.UploadItem
import utils.ProcessLock
import utils.ProcessUtils
import java.io.File
import java.util.Collections
import java.util.concurrent.Callable

/**
 * Both the Room instance and the process lock are created lazily, so constructing this object
 * opens neither the database nor the lock.
 */
class DBServiceImplV2(val mContext: Context, private val mConfiguration: Configuration) : IDBService {
    /**
     * The migration fields are declared after this property but are read only inside the lazy
     * block, which runs on first access after construction, so they are already set. An older
     * stored schema is walked through 1→2, 2→3 and 3→4 in turn.
     */
    val mDbInst: AppDatabase by lazy {
        Room.databaseBuilder(
            mContext,
            AppDatabase::class.java, "bd_sync_sdk_v2.db"
        ).addMigrations(migration_1_2, migration_2_3, migration_3_4).build()
    }

    private val migration_1_2 = Migration12(1, 2)

    private val migration_2_3 = Migration23(2, 3)

    private val migration_3_4 = Migration34(3, 4)

    val mProcessLockFileDir: File by lazy {
        mContext.filesDir.absoluteFile
    }

    /**
     * Every process of the app passes the same name and the same files directory here.
     */
    private val mProcessLock by lazy { ProcessLock("sync_sdk", mProcessLockFileDir, true) }

    /**
     * Runs opFunc under the cross-process rule and returns its result. It returns null when access
     * is denied or opFunc throws. The throwable is logged and never rethrown, so callers see
     * failure only as null. Example: in a secondary process with enableMultiProcess on and the
     * main process alive, opFunc never runs and null is returned.
     */
    private fun <T> executeWithLock(opFunc: () -> T?): T? {
        SyncLogger.debug("opFunc javaclass: " + opFunc.javaClass)
        //这个lock的方法是为了多进程通信的。保证多进程下，只有一个进程能操作数据库。

        var canAccessLock = true
        var t: T? = null

        try {
            // When multi-process mode is off or the lock reports unavailable, no lock is taken and
            // opFunc runs directly.
            if (mConfiguration.enableMultiProcess && mProcessLock.isAvailable()) {
                //如果当前进程是主进程，则持有锁，不需要控制锁。
                if (ProcessUtils.isMainProcess(mContext)) {
                    // The main process takes the lock unconditionally and is never denied access.
                    mProcessLock.lock()
                } else { //如果是其他进程，则需要控制互斥。
                    // Because || short-circuits, tryLock is attempted only when the main process
                    // is not alive. A live main process denies access without touching the lock.
                    if (ProcessUtils.isMainProcessAlive(mContext) || !mProcessLock.tryLock()) {
                        SyncLogger.info("curProcess is " + ProcessUtils.getCurProcessName(mContext) + ", main process is alive " + ProcessUtils.isMainProcessAlive(mContext))
                        //如果主进程存活，或者当前进程拿不到锁，则不能操作数据库。
                        canAccessLock = false
                    }
                }
            } else {
                SyncLogger.info("mConfiguration enableMultiProcess: " + mConfiguration.enableMultiProcess + ", mProcessLock lock ok : " + mProcessLock.isAvailable())
            }
            if (canAccessLock) {
                t = opFunc.invoke()
            }

        } catch (throwable: Throwable) {
            SyncLogger.error("databaseOpHandle error: $throwable")
        } finally {
            try {
                // Unlock is attempted on every path, whichever branch ran above. Its own errors
                // are logged so they cannot replace the returned value.
                mProcessLock.unlock()
            } catch (e: Throwable) {
                SyncLogger.error("unlock error: $e")
            }
        }
        return t
    }

    /**
     * The DAO result is discarded; 0 is returned whether the insert ran, was refused or failed.
     */
    override fun insertUploadItem(item: UploadItem): Long {
        executeWithLock {
            mDbInst.uploadItemDao().insertUploadItem(item)
        }
        return 0
    }

    override fun insertUploadItems(items: List<UploadItem>): Long {
        executeWithLock {
            mDbInst.uploadItemDao().insertUploadItems(items)
        }
        return 0
    }

    override fun clearUploadItems() {
        executeWithLock {
            mDbInst.uploadItemDao().clearUploadItems()
        }
    }

    /**
     * A refused or failed query yields a new empty ArrayList rather than null.
     */
    override fun getSyncCursors(syncIds: List<String>): List<SyncCursor> {
        return executeWithLock {
            mDbInst.syncCursorDao().querySyncCursors(syncIds)
        } ?: arrayListOf()
    }

    override fun getSyncCursor(cursorId: Long): SyncCursor? {
        return executeWithLock {
            mDbInst.syncCursorDao().querySyncCursor(cursorId)
        }
    }

    /**
     * Keeps cursors in the Device bucket whatever their uid, and other cursors only when their uid
     * matches the current one. For example, a non-Device cursor with uid "a" is dropped when
     * deviceInfo.uid is "b".
     */
    override fun getLocalSyncCursors(deviceInfo: SyncEnv.DeviceInfo): List<SyncCursor> {
        return executeWithLock {
            // Query errors are caught here, reported and replaced by an empty list, so the filter
            // below always has a list to work on.
            val syncCursor: List<SyncCursor> = try {
                mDbInst.syncCursorDao().queryByDid(deviceInfo.did)
            } catch (e: Throwable) {
                SyncLogger.error(android.util.Log.getStackTraceString(e))
                ExceptionReporter.report(e, "exception when queryLocalSyncCursorInfo")
                ArrayList()
            }
            syncCursor.filter { it.bucket == Bucket.Device || StringUtils.equals(it.uid, deviceInfo.uid) }
        } ?: emptyList()
    }

    override fun updateSyncState(
        syncCursors: List<SyncCursor>,
        pendingDelete: List<String>,
        businesses: List<Business>
    ) {
        executeWithLock {
            // Businesses are inserted, cursors upserted and pendingDelete ids removed in this
            // order within one transaction. An exception in any step leaves none of them applied.
            mDbInst.runInTransaction {
                mDbInst.syncCursorDao().insertBusinesses(businesses)
                mDbInst.syncCursorDao().insertOrReplace(syncCursors)
                mDbInst.syncCursorDao().deleteBySyncIds(pendingDelete)
            }
        }
    }

    override fun saveSyncLogsAndCursor(logs: ArrayList<SyncLog>, newCursor: SyncCursor) {
        executeWithLock {
            // The logs and the new cursor commit together; an exception in either insert leaves
            // neither stored.
            mDbInst.runInTransaction {
                mDbInst.syncLogDao().insertSyncLogs(logs)
                mDbInst.syncCursorDao().insertOrReplace(mutableListOf(newCursor))
            }
        }
    }

    override fun getSyncLogs(
        syncIds: Set<Long>,
        packetStatus: PacketStatus,
        offset: Int,
        limit: Int
    ): List<SyncLog> {
        return executeWithLock {
            mDbInst.syncLogDao().querySyncLogs(syncIds, packetStatus, offset, limit)
        } ?: emptyList()
    }

    override fun deleteSyncLogs(obj: List<SyncLog>): Boolean {
        return executeWithLock {
            try {
                // True only when at least one row was deleted. An SQL error goes to
                // ensureNotReachHere and becomes false.
                mDbInst.syncLogDao().deleteSyncLogs(obj) > 0
            } catch (e: Exception) {
                EnsureProvider.getEnsure().ensureNotReachHere(e, "execute sql failed when deleteSyncLog")
                false
            }
        } ?: false
    }

    override fun getSnapshot(syncId: String, maxCursor: Long): Snapshot {
        return executeWithLock {
            // A null from refused access, a failure or the query itself is replaced by a freshly
            // constructed Snapshot, so callers never receive null.
            mDbInst.syncLogDao().queryTargetSnapshot(syncId, maxCursor)
        } ?: Snapshot()
    }

    override fun getSnapshots(offset: Int, limit: Int): List<Snapshot> {
        return executeWithLock {
            mDbInst.syncLogDao().querySnapshots(offset, limit)
        } ?: emptyList()
    }

    override fun updateSnapshot(snapshot: Snapshot, syncLogs: List<SyncLog>): Boolean {
        return executeWithLock {
            // The && short-circuits, so deleteSyncLogs never runs if insertSnapshot reports 0.
            // Room commits once the Callable returns, so a false result does not roll back the
            // insert; only an exception does.
            mDbInst.runInTransaction(Callable {
                (mDbInst.syncLogDao().insertSnapshot(snapshot) > 0L && mDbInst.syncLogDao().deleteSyncLogs(syncLogs) > 0)
            })
        } ?: false
    }

    override fun insertSnapshot(it: Snapshot) {
        executeWithLock {
            mDbInst.syncLogDao().saveSnapshot(it)
        }
    }

    override fun fetchSyncLogs(seq: Long, didSet: Int, limit: Int): List<SyncLog> {
        return executeWithLock {
            try {
                // Only ConsumeType.OneByOne logs are requested. Errors are reported through
                // ensureNotReachHere and yield an empty list.
                mDbInst.syncLogDao().queryLocalSyncLogs(seq, didSet, ConsumeType.OneByOne, limit)
            } catch (e: Throwable) {
                SyncLogger.error(android.util.Log.getStackTraceString(e))
                EnsureProvider.getEnsure().ensureNotReachHere(e, e.message)
                Collections.emptyList()
            }
        } ?: emptyList()
    }

    /**
     * 根据bucket和did获取需要上传的数据
     *
     * @param bucket 数据所属的bucket
     * @param did   设备id
     * @param count 获取数据条数
     *
     * @return 需要上传的数据
     */
    override fun getUploadItems(bucket: Bucket, did: String, count: Int): List<UploadItem> {
        return executeWithLock {
            mDbInst.uploadItemDao().queryUploadItems(bucket, did, count)
        } ?: emptyList()
    }

    override fun getUploadItemsByUid(
        bucket: Bucket,
        did: String,
        uid: String,
        count: Int
    ): List<UploadItem> {
        return executeWithLock {
            mDbInst.uploadItemDao().queryUploadItemsByUid(bucket, did, uid, count)
        } ?: emptyList()
    }

    /**
     * 更新上传数据，并更新同步游标的本地序列id
     *
     * @param undistributedUploads List<uploadItem> 要更新的上传数据
     * @param syncCursor  要更新的同步游标
     * @param pendingDeleteList  List<uploadItem> 要删除的上传数据
     *
     * @return Boolean 是否更新成功
     */
    override fun updateUploadCursor(
        undistributedUploads: List<UploadItem>,
        syncCursor: SyncCursor,
        pendingDeleteList: List<UploadItem>
    ): Boolean {
        return executeWithLock {
            try {
                mDbInst.runInTransaction(Callable {
                    // Starts true only if there are undistributed items and the update changed at
                    // least one row; an empty list gives false without calling the DAO.
                    var result = undistributedUploads.isNotEmpty() && mDbInst.uploadItemDao()
                        .updateUploadItems(undistributedUploads) > 0
                    // 有待删除数据时，以删除结果为准
                    if (pendingDeleteList.isNotEmpty()) {
                        // When items are pending deletion, the delete count replaces the update
                        // result entirely. For example, an update of 3 rows followed by a delete
                        // of 0 rows gives false.
                        result = mDbInst.uploadItemDao().deleteUploadItems(pendingDeleteList) > 0
                    }
                    // updateLocalSeq runs only when result is true, so with both lists empty the
                    // local sequence stays unchanged and false is returned. A thrown SQL error
                    // rolls the transaction back and becomes false below.
                    result && mDbInst.syncCursorDao()
                        .updateLocalSeq(syncCursor.syncId, syncCursor.localSeq) > 0
                })

            } catch (e: Exception) {
                EnsureProvider.getEnsure().ensureNotReachHere(e, "execute sql failed when updateUploadCursor")
                SyncLogger.error(android.util.Log.getStackTraceString(e))
                false
            }
        } ?: false
    }

    override fun getUploadItemsBySyncId(syncId: String, count: Int): MutableList<UploadItem> {
        // The cast gives the declared MutableList type to either the DAO's list or the empty
        // fallback.
        return (executeWithLock {
            mDbInst.uploadItemDao().queryUploadItemsBySyncId(syncId, count)
        } ?: mutableListOf()) as MutableList<UploadItem>
    }

    override fun deleteUploadItems(begin: Long, end: Long) {
        executeWithLock {
            mDbInst.uploadItemDao().deleteUploadItemsInRange(begin, end)
        }
    }

    override fun deleteSyncData(syncId: String): Boolean {
        return executeWithLock {
            try {
                // Logs, snapshots and the cursor for syncId are removed together. The result is
                // true whenever no exception occurs, even if nothing matched.
                mDbInst.runInTransaction(Callable {
                    mDbInst.syncLogDao().deleteSyncLogBySyncId(syncId)
                    mDbInst.syncLogDao().deleteSnapshotBySyncId(syncId)
                    mDbInst.syncCursorDao().deleteBySyncId(syncId)
                    return@Callable true
                })
            } catch (e: Exception) {
                SyncLogger.error(Log.getStackTraceString(e))
                EnsureProvider.getEnsure().ensureNotReachHere(e, "error when delete $syncId")
                false
            }
        } ?: false
    }

    /**
     * Reads did and uid from the device info service on every call, so results follow whichever
     * user is current at query time.
     */
    fun queryHistoryLogs(
        topicType: TopicType,
        bucket: Long,
        extra: String?,
        limit: Int
    ): List<HistorySyncLog> {
        return executeWithLock {
            try {
                val deviceInfo = UgBusFramework.getService(DeviceInfoGetter::class.java).getDeviceInfo()
                // Topic types other than the three handled below return an empty list without any
                // query.
                when (topicType) {
                    TopicType.SpecTopic -> {
                        mDbInst.historySyncLogDao()
                            .querySpecTopicLogs(
                                deviceInfo.did,
                                deviceInfo.uid,
                                bucket,
                                topicType,
                                limit
                            )
                    }
                    TopicType.GlobalTopic -> {
                        mDbInst.historySyncLogDao()
                            .queryGlobalTopicLogs(
                                deviceInfo.did,
                                deviceInfo.uid,
                                bucket,
                                topicType,
                                limit
                            )
                    }
                    TopicType.CustomTopic -> {
                        // Custom topics are keyed by bucket and extra joined with a colon. Bucket
                        // 12 with extra "room" gives "12:room", and a null extra gives "12:null".
                        val customKey = bucket.toString() + ":" + extra
                        mDbInst.historySyncLogDao()
                            .queryCustomTopicLogs(
                                deviceInfo.did,
                                deviceInfo.uid,
                                bucket,
                                topicType,
                                customKey,
                                limit
                            )
                    }
                    else -> emptyList()
                }
            } catch (throwable: Throwable) {
                SyncLogger.error(Log.getStackTraceString(throwable))
                emptyList()
            }
        } ?: emptyList()
    }

    /**
     * 根据扩展字段，业务类型获取超出缓存数量的历史数据
     * @param topicType 业务类型
     * @param bucket 集合
     * @param extra 扩展字段
     * @param historySyncLogCacheSize 缓存历史数据数量
     *
     * @return 历史sync对象列表
     */
    override fun getHistoryLogs(
        topicType: TopicType,
        bucket: Long,
        extra: String?,
        historySyncLogCacheSize: Int
    ): List<HistorySyncLog> {
        try {
            // Passes -1 as the limit and then keeps only entries at index historySyncLogCacheSize
            // and beyond. With 10 logs and a cache size of 3, the 7 logs at indices 3 to 9 are
            // returned. A size of 0 or less returns them all.
            return queryHistoryLogs(topicType, bucket, extra, -1)
                .filterIndexed { index, d ->
                    index >= historySyncLogCacheSize
                }
        } catch (throwable: Throwable) {
            SyncLogger.error(Log.getStackTraceString(throwable))
            ExceptionReporter.report(
                throwable,
                "deleteLimitHistorySyncLog failed, error: ${Log.getStackTraceString(
                    throwable
                )}"
            )
            return emptyList()
        }
    }

    /**
     *  删除历史数据
     */
    override fun deleteHistoryLogs(deleteHistoryLogs: List<HistorySyncLog>) {
        // No try block of its own; a failure is logged by executeWithLock and otherwise ignored.
        executeWithLock {
            mDbInst.historySyncLogDao().deleteHistorySyncLogs(deleteHistoryLogs)
        }
    }

    /**
     *  插入历史数据数据
     *  @param historyLogs 历史数据对象列表
     */
    override fun insertHistoryLogs(historyLogs: ArrayList<HistorySyncLog>) {
        executeWithLock {
            try {
                // Insert errors are reported here with their stack trace rather than left to
                // executeWithLock's generic log.
                mDbInst.historySyncLogDao().insertHistorySyncLogs(historyLogs)
            } catch (throwable: Throwable) {
                SyncLogger.error(android.util.Log.getStackTraceString(throwable))
                ExceptionReporter.report(
                    throwable,
                    "insertHistorySyncLog failed, error: ${android.util.Log.getStackTraceString(
                        throwable
                    )}"
                )
            }
        }
    }

    /**
     * 清除全部数据库数据
     */
    override fun clearAllData() {
        executeWithLock {
            try {
                // Empties every table of AppDatabase; errors go to ensureNotReachHere instead of
                // propagating.
                mDbInst.clearAllTables()
                SyncLogger.debug("try to clear all table data")
            } catch (throwable: Exception) {
                SyncLogger.error(Log.getStackTraceString(throwable))
                EnsureProvider.getEnsure().ensureNotReachHere(throwable, "error when delete syncLog and syncCursor all data ")
            }
        }
    }

    class Migration12(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        /**
         * Adds the nullable req_id column to t_synclog. A failure is logged and reported but not
         * rethrown, so migrate still returns normally.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                database.execSQL(
                    "ALTER TABLE t_synclog ADD COLUMN req_id TEXT"
                )
            } catch (throwable: Throwable) {
                SyncLogger.error("room database migrate v1 -> v2 failed :" + Log.getStackTraceString(throwable))
                ExceptionReporter.report(
                    throwable,
                    "room database migrate v1 -> v2 failed ,exception: ${Log.getStackTraceString(
                        throwable
                    )}"
                )
            }
        }
    }

    /**
     * 从version = 2 升级到 version = 3，新增历史同步表，修改日志表
     */
    class Migration23(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Statements run one by one inside this try, so those that ran before a failing one
            // stay applied once the catch below swallows the error.
            try {
                // topic_type and packet_status are NOT NULL with DEFAULT 0, which SQLite requires
                // when adding a NOT NULL column to a table that may already hold rows.
                database.execSQL(
                    "ALTER TABLE t_synclog ADD COLUMN topic_type INTEGER NOT NULL DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE t_synclog ADD COLUMN packet_status INTEGER NOT NULL DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE t_synclog ADD COLUMN extra TEXT"
                )
                // IF NOT EXISTS lets this statement succeed when the table is already present.
                // Rows are keyed by sync_id plus sync_cursor, so one cursor value may appear once
                // per sync id.
                database.execSQL(
                        "CREATE TABLE " +
                                "IF NOT EXISTS `t_history_synclog` " +
                                "(`sync_id` TEXT NOT NULL, " +
                                "`did` TEXT, " +
                                "`uid` TEXT, " +
                                "`sync_cursor` INTEGER NOT NULL, " +
                                "`data` BLOB, " +
                                "`md5` TEXT, " +
                                "`business` INTEGER NOT NULL, " +
                                "`consume_type` INTEGER, " +
                                "`data_type` INTEGER, " +
                                "`publish_ts` INTEGER NOT NULL, " +
                                "`receive_ts` INTEGER NOT NULL, " +
                                "`bucket` INTEGER, " +
                                "`req_id` TEXT, " +
                                "`topic_type` INTEGER, " +
                                "`packet_status` INTEGER, " +
                                "`extra` TEXT, " +
                                "PRIMARY KEY(`sync_id`, `sync_cursor`))"
                )
            } catch (throwable: Throwable) {
                SyncLogger.error("room database migrate v2 -> v3 failed :" + Log.getStackTraceString(throwable))
                ExceptionReporter.report(
                    throwable,
                    "room database migrate v2 -> v3 failed ,exception: ${Log.getStackTraceString(
                        throwable
                    )}"
                )
            }
        }
    }

    /**
     *  v3 升级到 v4，为 t_report_synclog 表增加 msg_id 字段
     */
    class Migration34(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Adds the nullable msg_id column to t_report_synclog; errors are logged and reported
            // without being rethrown.
            try {
                database.execSQL(
                    "ALTER TABLE t_report_synclog ADD COLUMN msg_id TEXT "
                )
            } catch (throwable: Throwable) {
                SyncLogger.error("room database migrate v3 -> v4 failed :" + Log.getStackTraceString(throwable))
                ExceptionReporter.report(
                    throwable,
                    "room database migrate v3 -> v4 failed ,exception: ${Log.getStackTraceString(
                        throwable
                    )}"
                )
            }
        }
    }
}
