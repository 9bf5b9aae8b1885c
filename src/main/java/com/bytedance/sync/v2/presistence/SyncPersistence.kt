/*
 * Stores the sync SDK's cursors, sync logs, snapshots, upload items and history logs in a Room
 * database and exposes them as SyncStorage operations. Each operation wraps its DAO calls in
 * runGuarded, which checks the cross-process lock and the process role, runs the block, swallows
 * any Throwable and releases the lock. runGuarded returns null when the block was skipped or
 * threw. Callers turn that null into a default: an empty list, false, an empty Snapshot, or
 * nothing. Multi-step writes run inside Room transactions so their parts commit together, and the
 * database is built lazily with migrations from schema version 1 through 4.
 */
package com.bytedance.sync.v2.presistence

import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bytedance.sync.CrashReporter
import com.bytedance.sync.SyncConfiguration
import com.bytedance.sync.SyncMonitor
import com.bytedance.sync.b.DeviceInfoGetter
import com.bytedance.sync.c.SyncLogger
import com.bytedance.sync.g.ChunkBlockIndexingInfo.DeviceInfo
import com.bytedance.sync.h.StringUtils
import com.bytedance.sync.v2.b.SyncStorage
import com.bytedance.sync.v2.h.ProcessLock
import com.bytedance.sync.v2.h.ProcessUtils
import com.bytedance.sync.v2.presistence.c.Business
import com.bytedance.sync.v2.presistence.c.HistoryLog
import com.bytedance.sync.v2.presistence.c.Snapshot
import com.bytedance.sync.v2.presistence.c.SyncCursor
import com.bytedance.sync.v2.presistence.c.SyncLog
import com.bytedance.sync.v2.presistence.c.UploadItem
import com.bytedance.sync.v2.protocal.Bucket
import com.bytedance.sync.v2.protocal.ConsumeType
import com.bytedance.sync.v2.protocal.PacketStatus
import com.bytedance.sync.v2.protocal.TopicType
import com.ss.android.ug.bus.UgBusFramework
import java.util.concurrent.Callable

/**
 * Implements SyncStorage for one Context; the configuration is read only for enableMultiProcess
 * inside runGuarded.
 */
internal class SyncPersistence(
    val context: Context,
    private val configuration: SyncConfiguration,
) : SyncStorage {

    /**
     * Adds the req_id column to t_synclog; errors are logged and reported but not rethrown, so
     * migrate returns normally and Room moves on to the next step.
     */
    private val migration1 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("ALTER TABLE t_synclog ADD COLUMN req_id TEXT")
            } catch (e: Throwable) {
                SyncLogger.e("room database migrate v1 -> v2 failed :" + Log.getStackTraceString(e))
                CrashReporter.report(
                    e,
                    "room database migrate v1 -> v2 failed ,exception: " + Log.getStackTraceString(e)
                )
            }
        }
    }

    /**
     * SQLite needs a default for a NOT NULL column added by ALTER TABLE, hence DEFAULT 0 on
     * topic_type and packet_status; the new history table is keyed on sync_id plus sync_cursor.
     */
    private val migration2 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("ALTER TABLE t_synclog ADD COLUMN topic_type INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE t_synclog ADD COLUMN packet_status INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE t_synclog ADD COLUMN extra TEXT")
                database.execSQL("CREATE TABLE IF NOT EXISTS `t_history_synclog` (`sync_id` TEXT NOT NULL, `did` TEXT, `uid` TEXT, `sync_cursor` INTEGER NOT NULL, `data` BLOB, `md5` TEXT, `business` INTEGER NOT NULL, `consume_type` INTEGER, `data_type` INTEGER, `publish_ts` INTEGER NOT NULL, `receive_ts` INTEGER NOT NULL, `bucket` INTEGER, `req_id` TEXT, `topic_type` INTEGER, `packet_status` INTEGER, `extra` TEXT, PRIMARY KEY(`sync_id`, `sync_cursor`))")
            } catch (e: Throwable) {
                SyncLogger.e("room database migrate v2 -> v3 failed :" + Log.getStackTraceString(e))
                CrashReporter.report(
                    e,
                    "room database migrate v2 -> v3 failed ,exception: " + Log.getStackTraceString(e)
                )
            }
        }
    }

    /**
     * Adds msg_id to t_report_synclog, with the same log-and-report handling as the earlier steps.
     */
    private val migration3 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("ALTER TABLE t_report_synclog ADD COLUMN msg_id TEXT ")
            } catch (e: Throwable) {
                SyncLogger.e("room database migrate v3 -> v4 failed :" + Log.getStackTraceString(e))
                CrashReporter.report(
                    e,
                    "room database migrate v3 -> v4 failed ,exception: " + Log.getStackTraceString(e)
                )
            }
        }
    }

    /**
     * Built on first access, normally inside the first runGuarded block; the three registered
     * migrations let Room upgrade a file at version 1, 2 or 3 one step at a time up to version 4.
     */
    val database: AppDatabase by lazy {
        Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
            .addMigrations(migration1, migration2, migration3)
            .build()
    }

    /**
     * The app's filesDir resolves to the same directory in every process of the app, so each
     * process hands ProcessLock the same location.
     */
    internal val processLockFileDir by lazy {
        context.filesDir.absoluteFile
    }

    /**
     * Created on first use in runGuarded, with the name sync_sdk under processLockFileDir.
     */
    private val processLock by lazy {
        ProcessLock("sync_sdk", processLockFileDir, true)
    }

    /**
     * Runs op and returns its value, or null when op was skipped or threw. With enableMultiProcess
     * on and lock() succeeding, a non-main process skips op if the main process is alive or the
     * lock is not held. In the same case the main process calls acquireMainLock first. If
     * multi-process is off or lock() fails, op still runs after a log line. The finally block
     * calls unlock on every path, and an unlock error is only logged.
     */
    private fun <T> runGuarded(
        op: () -> T
    ): T? {
        SyncLogger.d("opFunc javaclass: " + op.javaClass)
        try {
            if (configuration.enableMultiProcess && processLock.lock()) {
                if (!ProcessUtils.isMainProcess(context)) {
                    //子进程数据库操作：仅在主进程未存活且持有锁时操作
                    if (ProcessUtils.isMainProcessAlive(context) || !processLock.isLockHeld) {
                        SyncLogger.i(
                            "curProcess is ${ProcessUtils.currentProcessName(context)}, main process is alive ${
                                ProcessUtils.isMainProcessAlive(
                                    context
                                )
                            }"
                        )
                        // This early return still passes through the finally block, so unlock runs
                        // even though op never did.
                        return null
                    }
                } else {
                    processLock.acquireMainLock()
                }
            } else {
                SyncLogger.i("mConfiguration enableMultiProcess: ${configuration.enableMultiProcess}, mProcessLock lock ok : ${processLock.lock()}")
            }
            // A null produced by op itself looks the same to callers as a skipped or failed call.
            val result = op.invoke()
            return result
        } catch (e: Throwable) {
            // Any Throwable from op, the lock calls or the lazy database build ends here and
            // becomes null rather than propagating.
            SyncLogger.e("databaseOpHandle error: $e")
        } finally {
            try {
                processLock.unlock()
            } catch (e: Throwable) {
                SyncLogger.e("unlock error: $e")
            }
        }
        return null
    }

    /**
     * The block's result is discarded, and 0 is returned whether or not the insert ran.
     */
    override fun insertUploadItem(item: UploadItem): Long {
        runGuarded {
            database.uploadItemDao().insert(item)
        }
        return 0
    }

    override fun insertUploadItems(items: List<UploadItem>): Long {
        runGuarded {
            database.uploadItemDao().insertAll(items)
        }
        return 0
    }

    override fun clearUploadItems() {
        runGuarded {
            database.uploadItemDao().clear()
        }
    }

    /**
     * A skipped or failed query yields a new empty list, so callers cannot tell "no cursors" from
     * "not read".
     */
    override fun getSyncCursors(syncIds: List<String>): List<SyncCursor> {
        return runGuarded {
            database.syncCursorDao().getSyncCursorsByIds(syncIds)
        } ?: ArrayList()
    }

    /**
     * Null here means either that no row matched syncId or that runGuarded skipped or failed.
     */
    override fun getSyncCursor(syncId: Long): SyncCursor? {
        return runGuarded {
            database.syncCursorDao().getSyncCursorById(syncId)
        }
    }

    /**
     * The inner catch reports query failures to CrashReporter and continues with an empty list, so
     * the filter always runs. Rows whose bucket is Device are kept for any uid, and other rows
     * only when uid equals deviceInfo.uid. For example, a non-Device row with uid "42" is dropped
     * when deviceInfo.uid is "7".
     */
    override fun getSyncCursorsForDevice(deviceInfo: DeviceInfo): List<SyncCursor> {
        return runGuarded {
            val sdkSyncInfoList = try {
                database.syncCursorDao().getSyncCursorsByDid(deviceInfo.did)
            } catch (e: Throwable) {
                SyncLogger.e(Log.getStackTraceString(e))
                CrashReporter.report(
                    e,
                    "exception when queryLocalSyncCursorInfo"
                )
                listOf<SyncCursor>()
            }
            sdkSyncInfoList.filter {
                it.bucket == Bucket.Device || StringUtils.isEqual(it.uid, deviceInfo.uid)
            }
        } ?: emptyList()
    }

    /**
     * Businesses and cursors are written and the listed sync IDs deleted in one transaction, so an
     * exception in any of the three calls rolls back all of them. runGuarded then swallows that
     * exception, and the caller gets no signal.
     */
    override fun commitSyncState(
        syncCursors: List<SyncCursor>,
        pendingDelete: List<String>,
        businesses: List<Business>
    ) {
        runGuarded {
            database.runInTransaction {
                database.syncCursorDao().insertBusinesses(businesses)
                database.syncCursorDao().insertSyncCursors(syncCursors)
                database.syncCursorDao().deleteSyncCursors(pendingDelete)
            }
        }
    }

    /**
     * The logs and the new cursor share a transaction, so the cursor is committed only together
     * with its logs.
     */
    override fun replaceSyncLogs(logs: ArrayList<SyncLog>, newCursor: SyncCursor) {
        runGuarded {
            database.runInTransaction {
                database.syncDao().insertSyncLogs(logs)
                database.syncCursorDao().insertSyncCursors(listOf(newCursor))
            }
        }
    }

    override fun getSyncLogs(
        syncIds: Set<Long>,
        packetStatus: PacketStatus,
        offset: Int,
        limit: Int
    ): List<SyncLog> {
        return runGuarded {
            database.syncDao().getSyncLogs(syncIds, packetStatus, offset, limit)
        } ?: emptyList()
    }

    /**
     * Returns true only when at least one row was deleted; a DAO exception is reported to
     * SyncMonitor and yields false, as does a skipped runGuarded.
     */
    override fun deleteSyncLogs(obj: List<SyncLog>): Boolean {
        return runGuarded {
            var deleted = false
            try {
                deleted = database.syncDao().deleteSyncLogs(obj) > 0
            } catch (e: Exception) {
                SyncMonitor.reporter.report(e, "execute sql failed when deleteSyncLog")
            }
            deleted
        } ?: false
    }

    /**
     * When skipped or failed, a default-constructed Snapshot is returned instead of null.
     */
    override fun getSnapshot(syncId: String, beforeCursor: Long): Snapshot {
        return runGuarded {
            database.syncDao().getSnapshot(syncId, beforeCursor)
        } ?: Snapshot()
    }

    override fun getSnapshots(offset: Int, limit: Int): List<Snapshot> {
        return runGuarded {
            database.syncDao().getSnapshots(offset, limit)
        } ?: emptyList()
    }

    /**
     * && short-circuits, so if insertSnapshot reports 0 the logs are not deleted. Room commits
     * whatever ran when the Callable returns normally, even with false; only an exception rolls it
     * back.
     */
    override fun saveSnapshot(snapshot: Snapshot, syncLogs: List<SyncLog>): Boolean {
        return runGuarded {
            database.runInTransaction(Callable {
                database.syncDao().insertSnapshot(snapshot) > 0 && database.syncDao().deleteSyncLogs(
                    syncLogs
                ) > 0
            })
        } ?: false
    }

    override fun deleteSnapshot(it: Snapshot) {
        runGuarded {
            database.syncDao().deleteSnapshot(it)
        }
    }

    /**
     * Query errors are logged, reported and turned into an empty list inside the block, before
     * runGuarded's own catch.
     */
    override fun getOneByOneSyncLogs(
        cursor: Long,
        offset: Int,
        limit: Int
    ): List<SyncLog> {
        return runGuarded {
            try {
                database.syncDao()
                    .getSyncLogs(cursor, offset, ConsumeType.OneByOne, limit)
            } catch (e: Throwable) {
                SyncLogger.e(Log.getStackTraceString(e))
                SyncMonitor.reporter.report(e, e.message)
                emptyList()
            }
        } ?: emptyList()
    }

    override fun getUploadItems(bucket: Bucket, did: String, limit: Int): List<UploadItem> {
        return runGuarded {
            database.uploadItemDao().queryUploadItems(bucket, did, limit)
        } ?: emptyList()
    }

    override fun getUploadItems(bucket: Bucket, did: String, uid: String, limit: Int): List<UploadItem> {
        return runGuarded {
            database.uploadItemDao().queryUploadItems(bucket, did, uid, limit)
        } ?: emptyList()
    }

    /**
     * result is true only if undistributedUploads is non-empty and countUndistributed returns
     * above 0. A non-empty pendingDeleteList replaces that value with its own count test.
     * countUploadsAfter is called only when result is still true. For example, empty
     * undistributedUploads with countPendingDelete at 2 and countUploadsAfter at 1 gives true. All
     * calls share one transaction, and an exception is reported and returns false.
     */
    override fun updateUploadCursor(
        undistributedUploads: List<UploadItem>,
        syncCursor: SyncCursor,
        pendingDeleteList: List<UploadItem>,
    ): Boolean {
        return runGuarded {
            try {
                database.runInTransaction(Callable {
                    var result = undistributedUploads.isNotEmpty() && database.uploadItemDao()
                        .countUndistributed(undistributedUploads) > 0
                    if (pendingDeleteList.isNotEmpty()) {
                        result = database.uploadItemDao()
                            .countPendingDelete(pendingDeleteList) > 0
                    }
                    result = result && database.syncCursorDao().countUploadsAfter(
                        syncCursor.syncId,
                        syncCursor.cursor
                    ) > 0
                    result
                })
            } catch (e: Exception) {
                SyncMonitor.reporter.report(
                    e,
                    "execute sql failed when updateUploadCursor"
                )
                SyncLogger.e(Log.getStackTraceString(e))
                false
            }
        } ?: false
    }

    override fun getUploadItemsBySyncId(syncId: String, limit: Int): List<UploadItem> {
        return runGuarded {
            database.uploadItemDao().getUploadItemsBySyncId(syncId, limit)
        } ?: ArrayList()
    }

    override fun deleteUploadItemsRange(maxCursor: Long, syncId: Long) {
        runGuarded {
            database.uploadItemDao().deleteRange(maxCursor, syncId)
        }
    }

    /**
     * Logs, snapshots and the cursor for syncId are deleted in that order in one transaction, so
     * all three go or none do; errors are reported and return false.
     */
    override fun deleteSyncData(syncId: String): Boolean {
        return runGuarded {
            try {
                database.runInTransaction(Callable {
                    database.syncDao()
                        .deleteSyncLogsBySyncId(syncId)
                    database.syncDao()
                        .deleteSnapshotsBySyncId(syncId)
                    database.syncCursorDao()
                        .deleteSyncCursorBySyncId(syncId)
                    true
                })
            } catch (e: Exception) {
                SyncLogger.e(Log.getStackTraceString(e))
                SyncMonitor.reporter.report(e, "error when delete $syncId")
                false
            }
        } ?: false
    }

    /**
     * Device identity comes from the DeviceInfoGetter service at call time, not from a parameter,
     * and each TopicType selects its own DAO query. Topic types other than the three listed return
     * an empty list.
     */
    override fun getHistoryLogs(
        topicType: TopicType,
        cursor: Long,
        syncId: String?,
        limit: Int
    ): List<HistoryLog> {
        return runGuarded {
            // return@runGuarded hands the try/catch value back as the lambda's result, so a failed
            // service lookup or query gives an empty list.
            return@runGuarded try {
                val deviceInfo =
                    UgBusFramework.getService(DeviceInfoGetter::class.java)
                        .deviceInfo
                when (topicType) {
                    TopicType.OneByOne -> {
                        database.historyLogDao()
                            .getHistoryLogs(
                                deviceInfo.did,
                                deviceInfo.uid,
                                cursor,
                                topicType,
                                limit
                            )
                    }
                    TopicType.GroupByDate -> {
                        // The key is the cursor, a colon and syncId: cursor 20 with syncId "a"
                        // gives "20:a", and a null syncId gives "20:null" through string
                        // concatenation.
                        var groupKey =
                            cursor.toString() + ":" + syncId
                        database.historyLogDao()
                            .getHistoryLogs(
                                deviceInfo.did,
                                deviceInfo.uid,
                                cursor,
                                topicType,
                                groupKey,
                                limit
                            )
                    }
                    TopicType.RecentLog -> {
                        database.historyLogDao()
                            .getRecentHistoryLogs(
                                deviceInfo.did,
                                deviceInfo.uid,
                                cursor,
                                topicType,
                                limit
                            )
                    }
                    else -> emptyList()
                }
            } catch (e: Throwable) {
                SyncLogger.e(Log.getStackTraceString(e))
                emptyList()
            }
        } ?: emptyList()
    }

    /**
     * Calls getHistoryLogs with limit -1 and keeps only the entries at index limit and beyond.
     * With 5 logs and limit 3, indexes 3 and 4 are returned. There is no runGuarded here, because
     * the inner call already applies it.
     */
    override fun getHistoryLogsLimited(
        topicType: TopicType,
        cursor: Long,
        syncId: String?,
        limit: Int
    ): List<HistoryLog> {
        return try {
            getHistoryLogs(topicType, cursor, syncId, -1).filterIndexed { index, _ -> index >= limit }
        } catch (t: Throwable) {
            SyncLogger.e(Log.getStackTraceString(t))
            CrashReporter.report(
                t,
                "deleteLimitHistorySyncLog failed, error: " + Log.getStackTraceString(t)
            )
            emptyList()
        }
    }

    override fun deleteHistoryLogs(deleteHistoryLogs: List<HistoryLog>) {
        runGuarded {
            database.historyLogDao().deleteLogs(deleteHistoryLogs)
        }
    }

    /**
     * Insert failures are caught here and sent to CrashReporter, in addition to the log line,
     * instead of reaching runGuarded's catch.
     */
    override fun insertHistoryLogs(historyLogs: ArrayList<HistoryLog>) {
        runGuarded {
            try {
                database.historyLogDao().insertLogs(historyLogs)
            } catch (t: Throwable) {
                SyncLogger.e(Log.getStackTraceString(t))
                CrashReporter.report(
                    t,
                    "insertHistorySyncLog failed, error: " + Log.getStackTraceString(t)
                )
            }
        }
    }

    /**
     * clearAllTables deletes the rows of every AppDatabase table; exceptions are logged and
     * reported to SyncMonitor.
     */
    override fun clearAllData() {
        runGuarded {
            try {
                database.clearAllTables()
                SyncLogger.d("try to clear all table data")
            } catch (e: Exception) {
                SyncLogger.e(Log.getStackTraceString(e))
                SyncMonitor.reporter.report(e, "error when delete syncLog and syncCursor all data ")
            }
        }
    }

    companion object {

        /**
         * The file name passed to Room.databaseBuilder; a different name would point the SDK at a
         * separate, empty database file.
         */
        internal const val DATABASE_NAME = "bd_sync_sdk_v2.db"
    }
}
