/*
 * Keeps the FTS4 table fts_msg_index_table in step with the msg table, one index row per text
 * message, sharing that message's rowid. createIndexTables or migrate creates the table and two
 * triggers. The triggers drop index rows when a msg row is deleted, or is updated to deleted=1 or
 * net_status=1. updateIndex and indexMessages write rows from ImMessage objects through
 * DbExecutor. Every entry point does nothing unless the enableFtsIndex option is on, and the two
 * writers also need FtsSearchBridge.isTraceEnabled.
 */
package com.bytedance.im.core.search;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.history.ImMessage;
import com.bytedance.im.core.internal.db.helper.DbExecutor;
import com.bytedance.im.core.internal.db.wrapper.DBDatabase;

import java.util.ArrayList;
import java.util.List;

import static com.bytedance.im.core.internal.db.IMMsgDao.DBMsgColumn.COLUMN_CONVERSATION_ID;
import static com.bytedance.im.core.internal.db.IMMsgDao.DBMsgColumn.COLUMN_CREATE_TIME;
import static com.bytedance.im.core.internal.db.IMMsgDao.DBMsgColumn.COLUMN_DELETED;
import static com.bytedance.im.core.internal.db.IMMsgDao.DBMsgColumn.COLUMN_MSG_ID;
import static com.bytedance.im.core.internal.db.IMMsgDao.DBMsgColumn.COLUMN_NET_STATUS;

/**
 * 维护消息全文检索（FTS4）索引表及其触发器
 */
@Deprecated
public class FtsSearchMsgHelper {

    public void migrate(DBDatabase db, int oldVersion, int newVersion) {
        if (!IMClient.getInstance().getOptions().enableFtsIndex) {
            return;
        }
        // Only upgrades that start below schema 38 build the index. For example, 37 to 40 creates
        // it, while 38 to 40 leaves the database unchanged.
        if (oldVersion < 38) {
            db.execSQL(buildCreateTableSql());
            for (String sql : buildTriggerSqls()) {
                db.execSQL(sql);
            }
        }
    }

    public void createIndexTables(DBDatabase db) {
        if (!IMClient.getInstance().getOptions().enableFtsIndex) {
            return;
        }
        // The table is created with IF NOT EXISTS and the triggers are dropped before they are
        // recreated, so repeating this on an existing database does not fail on these statements.
        db.execSQL(buildCreateTableSql());
        for (String sql : buildTriggerSqls()) {
            db.execSQL(sql);
        }
    }

    private String buildCreateTableSql() {
        if (!IMClient.getInstance().getOptions().enableFtsIndex) {
            return "";
        }

        StringBuilder sql = new StringBuilder();
        // In FTS4, notindexed columns are stored and returned but not matched by MATCH, so only
        // fts_search_content is searched; the other three only help to locate the message.
        sql.append("CREATE VIRTUAL TABLE IF NOT EXISTS ").append("fts_msg_index_table").append(" ");
        sql.append("USING fts4(");
        // The tokenize option is added only when useMmicuTokenizer is set; otherwise FTS4 uses its
        // default tokenizer.
        if (IMClient.getInstance().getOptions().useMmicuTokenizer) {
            sql.append("tokenize=mmicu,");
        }
        sql.append(COLUMN_CONVERSATION_ID.key).append(",");
        sql.append(COLUMN_CREATE_TIME.key).append(",");
        sql.append("fts_search_content").append(",");
        sql.append(COLUMN_MSG_ID.key).append(",");
        sql.append("notindexed=").append(COLUMN_CONVERSATION_ID.key).append(",");
        sql.append("notindexed=").append(COLUMN_MSG_ID.key).append(",");
        sql.append("notindexed=").append(COLUMN_CREATE_TIME.key);
        sql.append(");");
        return sql.toString();
    }

    private List<String> buildTriggerSqls() {
        if (!IMClient.getInstance().getOptions().enableFtsIndex) {
            return new ArrayList<>();
        }

        List<String> sqlList = new ArrayList<>();
        // The triggers are dropped first because the CREATE TRIGGER statements below have no IF
        // NOT EXISTS and would fail if the triggers already existed.
        sqlList.add("DROP TRIGGER IF EXISTS msg_ad;");
        sqlList.add("DROP TRIGGER IF EXISTS msg_au;");

        StringBuilder deleteTrigger = new StringBuilder();
        // Because index rows reuse the msg rowid, deleting by old.rowid removes exactly the
        // matching index entry.
        deleteTrigger.append("CREATE TRIGGER ").append("msg_ad");
        deleteTrigger.append(" AFTER DELETE ON ").append("msg").append(" BEGIN\n");
        deleteTrigger.append("  DELETE FROM ").append("fts_msg_index_table");
        deleteTrigger.append(" WHERE ").append("rowid").append("=old.").append("rowid").append(";\n");
        deleteTrigger.append("END;");
        sqlList.add(deleteTrigger.toString());

        StringBuilder updateTrigger = new StringBuilder();
        updateTrigger.append("CREATE TRIGGER ").append("msg_au");
        updateTrigger.append(" AFTER UPDATE ON ").append("msg").append('\n');
        // Only updates whose new row has deleted=1 or net_status=1 remove the index row; other
        // updates leave it as it is, and refreshing is left to updateIndex and indexMessages.
        updateTrigger.append("FOR EACH ROW WHEN (new.").append(COLUMN_DELETED.key).append("=1");
        updateTrigger.append(" OR ").append("new.").append(COLUMN_NET_STATUS.key).append("=1)\n");
        updateTrigger.append("BEGIN\n");
        updateTrigger.append("  DELETE FROM ").append("fts_msg_index_table").append(" where rowid=new.rowid;\n");
        updateTrigger.append("END;");
        sqlList.add(updateTrigger.toString());

        return sqlList;
    }

    public void updateIndex(ImMessage msg) {
        if (!IMClient.getInstance().getOptions().enableFtsIndex) {
            return;
        }

        if (!FtsSearchBridge.isTraceEnabled()) {
            return;
        }

        // Deleted, recalled or server-status-1 messages are removed from the index, and only when
        // they have a positive rowId.
        if (msg.isDeleted() || msg.isRecalled() || msg.getSvrStatus() == 1) {
            if (msg.getRowId() > 0) {
                DbExecutor.execSQL("DELETE FROM " + "fts_msg_index_table" + " WHERE " + "rowid" + "=" + msg.getRowId());
            }
        } else {
            ContentValues values = buildValues(new ContentValues(), msg);
            if (values != null) {
                // Deleting by rowid before inserting means indexing the same message again
                // replaces its row instead of adding a second one.
                DbExecutor.execSQL("DELETE FROM " + "fts_msg_index_table" + " WHERE " + "rowid" + "=?", new Object[]{msg.getRowId()});
                DbExecutor.insert("fts_msg_index_table", null, values);
            }
        }
    }

    public void indexMessages(List<ImMessage> msgList) {
        if (!IMClient.getInstance().getOptions().enableFtsIndex) {
            return;
        }

        if (!FtsSearchBridge.isTraceEnabled()) {
            return;
        }

        long start = System.currentTimeMillis();
        // The whole batch runs between start and end calls that use the same tag; an empty list
        // still opens and closes it.
        DbExecutor.startTransaction("FTSSearchMsgHelper.insertOrUpdate");
        // A single ContentValues is reused for every message; buildValues clears it and returns
        // the same object, so each insert must finish before the next iteration.
        ContentValues values = new ContentValues();
        for (ImMessage msg : msgList) {
            ContentValues msgValues = buildValues(values, msg);
            if (msgValues != null) {
                DbExecutor.execSQL("DELETE FROM " + "fts_msg_index_table" + " WHERE " + "rowid" + "=?", new Object[]{msg.getRowId()});
                DbExecutor.insert("fts_msg_index_table", null, msgValues);
            }
        }
        DbExecutor.endTransaction("FTSSearchMsgHelper.insertOrUpdate");
        FtsSearchBridge.logTiming("FTSSearchMsgHelper buildIndex size=" + msgList.size(), start);
    }

    /**
     * Fills the given values and returns them, or returns null when getDeleted is non-zero or the
     * bridge gives null or empty content. The rowid is set explicitly so the index row matches the
     * msg row that the triggers key on.
     */
    private ContentValues buildValues(ContentValues values, ImMessage message) {
        values.clear();
        // 只索引有文字内容的消息
        if (message.getDeleted() == 0) {
            String content = FtsSearchBridge.getContent(message);
            if (!TextUtils.isEmpty(content)) {
                values.put("rowid", message.getRowId());
                values.put("fts_search_content", content);
                values.put(COLUMN_CREATE_TIME.key, message.getCreatedAt());
                values.put(COLUMN_CONVERSATION_ID.key, message.getConversationId());
                values.put(COLUMN_MSG_ID.key, message.getUuid());

                return values;
            }
        }
        return null;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        public static final FtsSearchMsgHelper INSTANCE = new FtsSearchMsgHelper();
    }

    public static final FtsSearchMsgHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FtsSearchMsgHelper() {
    }
}
