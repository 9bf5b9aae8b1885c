/*
 * Keeps one database open helper for the current user and opens, creates, migrates, sizes and
 * deletes that user's database. getOpenHelper builds the file name from the bridge's uid, app id
 * and account kind, then reuses, creates or swaps the cached helper; getDatabase goes through it.
 * The openHelper and dbName fields are the shared state, and getOpenHelper and deleteDatabase lock
 * on the singleton while they change them. onCreate builds the full schema on a new database and
 * onUpgrade migrates older ones step by step. Static helpers close cursors and statements quietly
 * and build SQL bind-parameter lists.
 */
package com.bytedance.im.core.internal.db.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.downgrade.DbDowngradeHandler;
import com.bytedance.im.core.internal.db.IMAttachmentDao;
import com.bytedance.im.core.internal.db.IMAttachmentDao.DBAttachmentColumn;
import com.bytedance.im.core.internal.db.IMConversationCoreDao;
import com.bytedance.im.core.internal.db.IMConversationCoreDao.DBConversationCoreColumn;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMConversationDao.DBConversationColumn;
import com.bytedance.im.core.internal.db.IMConversationKvDao;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.db.IMConversationMemberDao.DBParticipantColumn;
import com.bytedance.im.core.internal.db.IMConversationMemberReadDao;
import com.bytedance.im.core.internal.db.IMConversationSettingDao;
import com.bytedance.im.core.internal.db.IMConversationSettingDao.DBConversationSettingColumn;
import com.bytedance.im.core.internal.db.IMConversationTagDao;
import com.bytedance.im.core.internal.db.IMConversationTagDao.DBConversationTagColumn;
import com.bytedance.im.core.internal.db.IMMentionDao;
import com.bytedance.im.core.internal.db.IMMsgDao;
import com.bytedance.im.core.internal.db.IMMsgDao.DBMsgColumn;
import com.bytedance.im.core.internal.db.IMMsgKvDao;
import com.bytedance.im.core.internal.db.IMMsgPropertyDao;
import com.bytedance.im.core.internal.db.fts.IMFTSEntityDao;
import com.bytedance.im.core.internal.db.wrapper.DBCursor;
import com.bytedance.im.core.internal.db.wrapper.DBDatabase;
import com.bytedance.im.core.internal.db.wrapper.DBStatement;
import com.bytedance.im.core.internal.db.wrapper.openhelper.DBOpenHelper;
import com.bytedance.im.core.internal.db.wrapper.openhelper.EncryptedDBOpenHelper;
import com.bytedance.im.core.internal.db.wrapper.openhelper.PlainDBOpenHelper;
import com.bytedance.im.core.internal.utils.ImLogger;
import com.bytedance.im.core.internal.utils.SizeUtils;
import com.bytedance.im.core.monitor.ExceptionMonitor;
import com.bytedance.im.core.monitor.MonitorEvent;
import com.bytedance.im.core.search.ConvDbUpgradeHook;
import com.bytedance.im.core.search.FtsSearchMsgHelper;

import java.io.File;

/**
 * 数据库connection管理
 * dbName变化时需要重新生成新的Connection，并关闭老的Connection
 */
public class IMDBHelper {
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile IMDBHelper instance;
    /**
     * The helper for the current database. It is null before the first successful getOpenHelper
     * and after deleteDatabase, and it is replaced whenever the derived name changes.
     */
    private DBOpenHelper openHelper;
    /**
     * The name the current helper was created with, set only in createOpenHelper. getDBSize,
     * deleteDatabase and onDowngrade read this field, not a freshly derived name.
     */
    private String dbName;

    private IMDBHelper() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static IMDBHelper getInstance() {
        if (instance == null) {
            synchronized (IMDBHelper.class) {
                if (instance == null) {
                    instance = new IMDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so no thread can use a helper while another thread closes it during an account
     * switch. Returns null when there is no valid uid. Errors from close or create are logged, not
     * thrown, and whatever openHelper then holds is returned.
     */
    public synchronized DBOpenHelper getOpenHelper() {
        String dbName = getDBName();
        if (TextUtils.isEmpty(dbName)) {
            ImLogger.warn("IMDBHelper getOpenHelper, db name invalid");
            return null;
        }

        try {
            if (null == this.openHelper) {
                ImLogger.info("IMDBHelper getOpenHelper, create new:" + dbName);
                this.openHelper = createOpenHelper(dbName);
            } else if (!dbName.equals(this.dbName)) {
                ImLogger.info("IMDBHelper getOpenHelper, close previous:" + this.dbName + ", create new:" + dbName);
                this.openHelper.close();
                this.openHelper = createOpenHelper(dbName);
            }
        } catch (Exception e) {
            ImLogger.error("IMDBHelper getOpenHelper", e);
        }

        return this.openHelper;
    }

    /**
     * Returns null when uid is 0 or less, which getOpenHelper's empty check rejects. For example,
     * uid 123 with useAidInDBName and app id 7 gives "123_aid7_im.db", and without that option it
     * gives "123_im.db".
     */
    private static String getDBName() {
        long uid = IMClient.inst().bridge.getUid();
        if (uid <= 0) {
            ImLogger.info("IMDBHelper getDBName, uid invalid: " + uid);
            return null;
        }
        /** 将aid拼接到dbName中 **/
        String dbName;
        if (IMClient.inst().getOptions().useAidInDBName) {
            String aid = String.valueOf(IMClient.inst().bridge.getAppId());
            dbName = uid + "_aid" + aid + "_im.db";
        } else {
            dbName = uid + "_im.db";
        }
        // The sub-account prefix goes on last, so the aid variant becomes "sub_123_aid7_im.db".
        if (!IMClient.inst().bridge.isMainAccount()) {
            dbName = "sub_" + dbName;
        }
        return dbName;
    }

    /**
     * Reads the length of the database file named by the field, so the result follows the last
     * created helper, not the current uid. The length passes through SizeUtils.convert. Returns 0
     * when the file is missing or not a regular file, or when any error occurs; errors are also
     * reported.
     */
    public long getDBSize() {
        try {
            File file = IMClient.inst().context.getDatabasePath(dbName);
            if (file != null && file.exists() && file.isFile()) {
                long length = file.length();
                return SizeUtils.convert(length);
            }
        } catch (Exception e) {
            ImLogger.error("IMDBHelper getDBSize", e);
            ExceptionMonitor.report(e);
        }

        return 0L;
    }

    /**
     * Runs the bridge's onBeforeCreateDB hook, then sets the field before building the helper so
     * the name and the helper match. Schema version 44 matches the last step in onUpgrade
     * (oldVersion < 44). A non-empty dbEncryptKey is passed as String.getBytes() in the platform
     * default charset; an empty one uses the keyless encrypted constructor.
     */
    private DBOpenHelper createOpenHelper(String dbName) {
        ImLogger.info("IMDBHelper createOpenHelper, dbName:" + dbName);
        IMClient.inst().bridge.onBeforeCreateDB();
        this.dbName = dbName;
        DBOpenHelper dbOpenHelper;
        Context context = IMClient.inst().context;

        if (IMClient.inst().getOptions().useEncryptedDB) {
            String encrypt = IMClient.inst().getOptions().dbEncryptKey;
            if (TextUtils.isEmpty(encrypt)) {
                dbOpenHelper = new EncryptedDBOpenHelper(context, this.dbName, null, 44);
            } else {
                dbOpenHelper = new EncryptedDBOpenHelper(context, this.dbName, encrypt.getBytes(), null, 44);
            }
        } else {
            dbOpenHelper = new PlainDBOpenHelper(context, this.dbName, null, 44);
        }
        return dbOpenHelper;
    }


    /**
     * Returns null when no valid user exists, so callers must check before running queries.
     */
    public DBDatabase getDatabase() {
        DBOpenHelper dbOpenHelper = getOpenHelper();
        if (dbOpenHelper == null) {
            return null;
        }
        return dbOpenHelper.getDatabase();
    }

    /**
     * Builds a new database directly at the current schema, so onUpgrade never runs for it. Any
     * table or index that a new upgrade step adds must also be added here, or new and upgraded
     * databases will differ.
     */
    public void onCreate(final DBDatabase db) {
        ImLogger.info("IMDBHelper onCreate");
        // 创建表
        db.execSQL(IMConversationDao.getCreateTableSql());
        db.execSQL(IMMsgDao.getCreateTableSql());
        db.execSQL(IMAttachmentDao.getCreateTableSql());
        db.execSQL(IMConversationMemberDao.getCreateTableSql());
        db.execSQL(IMConversationCoreDao.getCreateTableSql());
        db.execSQL(IMConversationSettingDao.getCreateTableSql());
        // The full-text table is created through the Dao's own method on db, not from a single SQL
        // string.
        IMFTSEntityDao.createTable(db);
        db.execSQL(IMMentionDao.getCreateTableSql());
        db.execSQL(IMConversationMemberReadDao.getCreateTableSql());
        db.execSQL(IMMsgPropertyDao.getCreateTableSql());
        db.execSQL(IMConversationKvDao.getCreateTableSql());
        db.execSQL(IMMsgKvDao.getCreateTableSql());
        db.execSQL(IMConversationTagDao.getCreateTableSql());

        // Indexes are created only after every table exists, because each index refers to its
        // table.
        execDaoSqls(db);
        // The search hooks run after the core schema is complete, with the same db.
        ConvDbUpgradeHook.getInstance().onCreate(db);
        FtsSearchMsgHelper.getInstance().onCreate(db);
    }

    /**
     * Runs the index SQL for messages, participants, conversation kv, message kv, attachments and
     * conversation tags. Several Daos return arrays that are run in order.
     */
    private void execDaoSqls(DBDatabase db) {
        // 创建索引
        String[] createIndexSql = IMMsgDao.getCreateIndexSqls();
        for (String sql : createIndexSql) {
            db.execSQL(sql);
        }
        // 创建成员关系相关表的索引
        String[] conversationIndexSql = IMConversationMemberDao.getCreateIndexSqls();
        for (String sql : conversationIndexSql) {
            db.execSQL(sql);
        }

        db.execSQL(IMConversationKvDao.getCreateIndexSql());

        String[] indexSql = IMMsgKvDao.getCreateIndexSqls();
        for (String sql : indexSql) {
            db.execSQL(sql);
        }
        db.execSQL(IMAttachmentDao.getCreateIndexSql());
        db.execSQL(IMConversationTagDao.getCreateIndexSql());
    }

    /**
     * Each block checks only oldVersion, so the steps add up. A database at version 38 runs the
     * <39, <40, <41, <42, <43 and <44 blocks in that order. The first exception skips every later
     * step and the hooks. It is then reported, and the database is marked invalid through
     * setDBInvalid(true); nothing is rethrown.
     */
    public void onUpgrade(DBDatabase db, int oldVersion, int newVersion) {
        try {
            ImLogger.info("IMDBHelper onUpgrade, oldVersion:" + oldVersion + ", newVersion:" + newVersion);
            // 以后每添加一个版本需要用户显式处理添加字段、 表、 索引的细节
            if (oldVersion == 1) {
                db.execSQL("alter table conversation_list add column member_count integer");
            }
            if (oldVersion <= 2) {
                db.execSQL("alter table msg add column read_status integer");
            }
            if (oldVersion <= 3) {
                db.execSQL("alter table conversation_list add column min_index bigint");
            }
            // Databases at version 4 or older get these two tables from the Dao create SQL. Every
            // later conversation_core and conversation_setting column step carries an oldVersion >
            // 4 guard, so those steps skip such databases, and favor is added only when starting
            // from exactly 5.
            if (oldVersion <= 4) {
                db.execSQL(IMConversationCoreDao.getCreateTableSql());
                db.execSQL(IMConversationSettingDao.getCreateTableSql());
            } else if (oldVersion == 5) {
                db.execSQL("alter table conversation_setting add column favor integer");
            }
            if (oldVersion <= 6) {
                db.execSQL("alter table attchment add column display_type text");
                db.execSQL("alter table attchment add column mime_type text");
            }
            // Databases at version 7 or older get the full-text table from the same method
            // onCreate uses.
            if (oldVersion <= 7) {
                IMFTSEntityDao.createTable(db);
            }
            if (oldVersion < 9) {
                db.execSQL(IMMentionDao.getCreateTableSql());
            }
            if (oldVersion < 10) {
                db.execSQL("alter table participant add column sec_uid text");
            }
            if (oldVersion < 11) {
                db.execSQL("alter table conversation_list add column status integer");
                db.execSQL("alter table conversation_list add column participant text");
                if (oldVersion > 4) {
                    db.execSQL("alter table conversation_core add column owner_id integer default -1");
                    db.execSQL("alter table conversation_core add column sec_owner text");
                }
            }
            if (oldVersion < 13) {
                db.execSQL("alter table msg add column sec_sender text");
            }
            if (oldVersion < 14) {
                db.execSQL("alter table msg add column property_list text");
            }
            // The read-position table is created inline with IF NOT EXISTS, so running this step
            // again on an existing table does nothing.
            if (oldVersion < 15) {
                db.execSQL("CREATE TABLE IF NOT EXISTS participant_read("
                        + "user_id INTEGER NOT NULL,"
                        + "conversation_id TEXT,"
                        + "min_index INTEGER,"
                        + "read_index INTEGER,"
                        + "read_order INTEGER"
                        + ")");
            }
            if (oldVersion < 16) {
                db.execSQL("alter table conversation_list add column last_msg_order_index bigint");
            }
            // The composite primary key makes uuid, key and idempotent id unique together across
            // message properties.
            if (oldVersion < 17) {
                db.execSQL("CREATE TABLE IF NOT EXISTS msg_property_new("
                        + "msg_uuid TEXT,"
                        + "conversation_id TEXT NOT NULL,"
                        + "key TEXT,"
                        + "idempotent_id TEXT,"
                        + "sender INTEGER,"
                        + "sender_sec TEXT,"
                        + "create_time INTEGER,"
                        + "value TEXT,"
                        + "deleted INTEGER,"
                        + "version INTEGER,"
                        + "status INTEGER,"
                        + "PRIMARY KEY(msg_uuid,key,idempotent_id)"
                        + ")");
            }
            if (oldVersion < 18) {
                db.execSQL("alter table participant add column silent integer default 0");
                db.execSQL("alter table participant add column silent_time integer default 0");

                if (oldVersion > 4) {
                    db.execSQL("alter table conversation_core add column silent integer default 0");
                    db.execSQL("alter table conversation_core add column silent_normal_only integer default 0");
                }
            }
            if (oldVersion < 19) {
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_STRANGER.key + " " + DBConversationColumn.COLUMN_STRANGER.type);
            }
            // Replaces the sender index with indexes on message id and on the participant's
            // conversation id.
            if (oldVersion < 20) {
                db.execSQL("drop index if exists SENDER_INDEX");
                db.execSQL("create index MSG_UUID_INDEX on msg(" + DBMsgColumn.COLUMN_MSG_ID.key + ")");
                db.execSQL("create index MEMBER_CONVERSATION_INDEX on participant(" + DBParticipantColumn.COLUMN_CONVERSATION_ID.key + ")");
            }

            if (oldVersion < 21) {
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_SORT_ORDER.key + " integer default -1");
            }
            // Adds the V2 index and badge columns, then creates the conversation kv table and its
            // index.
            if (oldVersion < 30) {
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_MIN_INDEX_V2.key + " " + DBConversationColumn.COLUMN_MIN_INDEX_V2.type);
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_MAX_INDEX_V2.key + " " + DBConversationColumn.COLUMN_MAX_INDEX_V2.type);
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_READ_INDEX_V2.key + " " + DBConversationColumn.COLUMN_READ_INDEX_V2.type);
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_BADGE_COUNT.key + " " + DBConversationColumn.COLUMN_BADGE_COUNT.type);
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_READ_BADGE_COUNT.key + " " + DBConversationColumn.COLUMN_READ_BADGE_COUNT.type);
                db.execSQL("alter table msg add column " + DBMsgColumn.COLUMN_INDEX_IN_CONVERSATION_V2.key + " " + DBMsgColumn.COLUMN_INDEX_IN_CONVERSATION_V2.type);
                db.execSQL(IMConversationKvDao.getCreateTableSql());

                db.execSQL(IMConversationKvDao.getCreateIndexSql());
            }
            // Creates the message kv table and then each of its indexes.
            if (oldVersion < 32) {
                db.execSQL(IMMsgKvDao.getCreateTableSql());

                String[] indexSql = IMMsgKvDao.getCreateIndexSqls();
                for (String sql : indexSql) {
                    db.execSQL(sql);
                }
            }
            if (oldVersion < 34) {
                if (oldVersion > 4) {
                    db.execSQL("alter table conversation_core add column " + DBConversationCoreColumn.COLUMN_MODE.key + " " + DBConversationCoreColumn.COLUMN_MODE.type);
                }
            }
            if (oldVersion < 35) {
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_IS_IN_BOX.key + " " + DBConversationColumn.COLUMN_IS_IN_BOX.type);
            }
            if (oldVersion < 36) {
                db.execSQL("create index USER_ID_INDEX on participant(" + DBParticipantColumn.COLUMN_USER_ID.key + ")");
            }
            if (oldVersion < 37) {
                db.execSQL(IMAttachmentDao.getCreateIndexSql());

                db.execSQL("alter table msg add column " + DBMsgColumn.COLUMN_TABLE_FLAG.key + " " + DBMsgColumn.COLUMN_TABLE_FLAG.type);
            }

            if (oldVersion < 39) {
                db.execSQL("alter table attchment add column " + DBAttachmentColumn.COLUMN_UPLOAD_URI.key + " " + DBAttachmentColumn.COLUMN_UPLOAD_URI.type);
            }

            if (oldVersion < 40 && oldVersion > 4) {
                db.execSQL("alter table conversation_setting add column " + DBConversationSettingColumn.COLUMN_SET_TOP_TIME.key + " " + DBConversationSettingColumn.COLUMN_SET_TOP_TIME.type);
                db.execSQL("alter table conversation_setting add column " + DBConversationSettingColumn.COLUMN_SET_FAVORITE_TIME.key + " " + DBConversationSettingColumn.COLUMN_SET_FAVORITE_TIME.type);

            }

            // Adds push_status only for databases past version 4, then the conversation list
            // column, then moves existing mutes onto push_status.
            if (oldVersion < 41) {
                if (oldVersion > 4) {
                    db.execSQL("alter table conversation_setting add column " + DBConversationSettingColumn.COLUMN_PUSH_STATUS.key + " " + DBConversationSettingColumn.COLUMN_PUSH_STATUS.type);
                }
                db.execSQL("alter table conversation_list add column " + DBConversationColumn.COLUMN_UNREAD_COUNT_WL.key + " " + DBConversationColumn.COLUMN_UNREAD_COUNT_WL.type);

                // 已静音的会话迁移为push_status=2
                DBCursor cursor = db.rawQuery("select " + DBConversationSettingColumn.COLUMN_ID.key + " from conversation_setting where " + DBConversationSettingColumn.COLUMN_MUTE.key + "=1", null);
                if (cursor != null) {
                    StringBuilder sb = new StringBuilder("(");
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndex(DBConversationSettingColumn.COLUMN_ID.key));
                        sb.append("'").append(id).append("'").append(",");
                    }
                    cursor.close();
                    // A length over 1 means at least one id was added. For ids a and b the builder
                    // holds "('a','b',"; the substring drops the last comma and ")" closes it,
                    // giving "in ('a','b')". With no muted rows, no update runs.
                    if (sb.length() > 1) {
                        String sql = "update conversation_setting set " + DBConversationSettingColumn.COLUMN_PUSH_STATUS.key + "=2 where " + DBConversationSettingColumn.COLUMN_ID.key + " in " + sb.substring(0, sb.length() - 1) + ")";
                        db.execSQL(sql);
                    }
                }

            }

            if (oldVersion < 42) {
                db.execSQL("alter table participant add column " + DBParticipantColumn.COLUMN_EXT.key + " " + DBParticipantColumn.COLUMN_EXT.type);
            }

            // Creates the conversation tag table and its compound index, both with IF NOT EXISTS.
            if (oldVersion < 43) {
                db.execSQL("CREATE TABLE IF NOT EXISTS conversation_tag("
                        + "conv_id TEXT,"
                        + "tag_id INTEGER"
                        + ");");

                db.execSQL("CREATE INDEX IF NOT EXISTS conv_tag_id_index ON "
                        + "conversation_tag( "
                        + "conv_id, tag_id"
                        + " "
                        + ");");
            }

            // The tag-type column defaults to 0 for existing rows. This step brings the database
            // to the version 44 passed in createOpenHelper.
            if (oldVersion < 44) {
                db.execSQL("alter table conversation_tag add column " + DBConversationTagColumn.COLUMN_TAG_TYPE.key + " " + DBConversationTagColumn.COLUMN_TAG_TYPE.type + " default 0");
            }

            // The hooks get the same version pair only after every built-in step has succeeded.
            ConvDbUpgradeHook.getInstance().onUpgrade(db, oldVersion, newVersion);
            FtsSearchMsgHelper.getInstance().onUpgrade(db, oldVersion, newVersion);

        } catch (Exception e) {
            e.printStackTrace();
            IMClient.inst().setDBInvalid(true);
            ExceptionMonitor.report(e);
            MonitorEvent.create().event("imsdk_db_update_err")
                    .param("old_version", oldVersion)
                    .param("new_version", newVersion)
                    .param("error_stack", e)
                    .send();
        }
    }

    /**
     * Changes no schema: it hands the version pair to DbDowngradeHandler and then marks the
     * database invalid.
     */
    public void onDowngrade(DBDatabase db, int oldVersion, int newVersion) {
        ImLogger.info("IMDBHelper onDowngrade, oldVersion:" + oldVersion + ",newVersion:" + newVersion + ", mDBName:" + dbName);
        DbDowngradeHandler.handleDowngrade(oldVersion, newVersion);
        IMClient.inst().setDBInvalid(true);
    }

    /**
     * Deletes an existing database. It may be a plain sqlite database or a encrypted sqlite database.
     */
    public synchronized void deleteDatabase() {
        // The helper is closed before its files are deleted. Both the plain name and the same name
        // with the encrypted_ prefix are deleted, so either storage form is removed. Nulling
        // openHelper makes the next getOpenHelper take its create branch.
        ImLogger.info("IMDBHelper deleteDatabase start");
        // 尝试删除未加密DB
        if (null != openHelper) {
            openHelper.close();
        }
        IMClient.inst().context.deleteDatabase(dbName);
        // 尝试删除加密DB
        IMClient.inst().context.deleteDatabase("encrypted_" + dbName);
        openHelper = null;
        ImLogger.info("IMDBHelper deleteDatabase end");
    }

    /**
     * Utility method to check if the {@code cursor} is null and close it if its not null.
     *
     * @param c cursor to be closed.
     */
    public static void closeCursor(DBCursor c) {
        // Exceptions are logged and reported rather than thrown, so this can run in cleanup code
        // without hiding an earlier error.
        try {
            if (null != c) {
                c.close();
            }
        } catch (Exception e) {
            ImLogger.error("close cursor", e);
            ExceptionMonitor.report(e);
        }
    }

    /**
     * Utility method to check if the {@code statement} is null and close it
     * if its not null.
     *
     * @param statement statement to be closed.
     */
    public static void closeStatement(DBStatement statement) {
        // Same quiet-close rule as closeCursor, for statements.
        try {
            if (null != statement) {
                statement.close();
            }
        } catch (Exception e) {
            ImLogger.error("close sqLiteStatement", e);
            ExceptionMonitor.report(e);
        }
    }

    /**
     * Builds a list of bind markers for an IN clause, with a comma after each one except the last.
     * For len 3 it returns "?,?,?", and for 0 or a negative len it returns an empty string.
     */
    public static String makePlaceholders(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append("?");
            if (i != len - 1) sb.append(",");
        }
        return sb.toString();
    }
}
