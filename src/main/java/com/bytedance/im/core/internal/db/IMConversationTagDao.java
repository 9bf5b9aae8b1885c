/*
 * Keeps a conversation_tag table of (conversation id, tag id, tag type) rows in step with incoming
 * tag lists, and builds the table and index SQL from the column enum. updateConversationTags reads
 * one conversation's stored tags grouped by type. For each of the two tag types it then diffs them
 * against the new list and issues only the batched INSERT and DELETE needed. The two parsers turn
 * comma-separated tag strings from a Conversation's ext map into lists of ids. Statements are
 * built as strings, with conversation ids quoted through escapeSqlString, and run through
 * IMDBProxy.
 */
package com.bytedance.im.core.internal.db;

import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.internal.db.cursor.ICursor;
import com.bytedance.im.core.internal.db.helper.IMDBHelper;
import com.bytedance.im.core.internal.db.wrapper.IMDBProxy;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.monitor.IMMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IMConversationTagDao {
    /**
     * Each constant pairs a column name with its SQLite type. Declaration order fixes the column
     * order of the created table, and insertTags depends on that order because its INSERT gives no
     * column list.
     */
    public enum DBConversationTagColumn {
        COLUMN_CONV_ID("conv_id", "TEXT"),
        COLUMN_TAG_ID("tag_id", "INTEGER"),
        COLUMN_TAG_TYPE("tag_type", "INTEGER");
        public String key;
        public String type;

        DBConversationTagColumn(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }


    public static String getCreateTableSql() {
        MethodCollector.i(28729);
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("CREATE TABLE IF NOT EXISTS conversation_tag(");
        DBConversationTagColumn[] tagColumns = DBConversationTagColumn.values();
        for(DBConversationTagColumn column : tagColumns) {
            sqlBuilder.append(column.key).append(" ").append(column.type).append(",");
        }

        String sql = sqlBuilder.toString();
        // Drops the trailing comma left by the loop, giving "CREATE TABLE IF NOT EXISTS
        // conversation_tag(conv_id TEXT,tag_id INTEGER,tag_type INTEGER);".
        sql = sql.substring(0, sql.length() - 1) + ");";
        MethodCollector.o(28729);
        return sql;
    }


    public static String getCreateIndexSql() {
        MethodCollector.i(28756);
        // The index leads with conv_id, the column that every conversation-scoped query and delete
        // here filters on.
        String sql = "CREATE INDEX IF NOT EXISTS conv_tag_id_index ON conversation_tag( "
                + DBConversationTagColumn.COLUMN_CONV_ID.key + ", " + DBConversationTagColumn.COLUMN_TAG_ID.key + " );";
        MethodCollector.o(28756);
        return sql;
    }


    public static boolean updateConversationTags(String conversationID, List<Long> busTags, List<Long> userTags) {
        MethodCollector.i(28850);
        if(conversationID == null) {
            MethodCollector.o(28850);
            return false;
        }
        // Stored tags are read once, keyed by tag type. A type with no rows has no key, so map.get
        // returns null, which updateTagsOfType treats as an empty set.
        Map<Long, Set<Long>> map = IMConversationTagDao.getTagsByConversationId(conversationID);
        boolean success = true;
        // The compound &= still runs the user-tag update when this one fails, and the result is
        // true only if both succeed.
        success &= IMConversationTagDao.updateTagsOfType(conversationID, Long.valueOf(IMEnum.ConversationTagType.BUSINESS_TAG), map.get(Long.valueOf(IMEnum.ConversationTagType.BUSINESS_TAG)),busTags);
        success &= IMConversationTagDao.updateTagsOfType(conversationID, Long.valueOf(IMEnum.ConversationTagType.USER_CUSTOM_TAG), map.get(Long.valueOf(IMEnum.ConversationTagType.USER_CUSTOM_TAG)),userTags);
        MethodCollector.o(28850);
        return success;
    }

    public static boolean updateTagsOfType(String conversationID, Long tagType, Set<Long> localSet, List<Long> cloudList) {
        MethodCollector.i(28876);
        // A null local set or cloud list is treated as empty, so a null cloud list deletes every
        // stored tag of this type.
        if(localSet == null) {
            localSet = new HashSet<Long>();
        }

        if(cloudList == null) {
            cloudList = new ArrayList<Long>();
        }

        // Example: local {1,2} and cloud [2,3] give toDelete {1} and toInsert {3}. Duplicates in
        // the cloud list collapse in the set.
        Set<Long> toDeleteSet = new HashSet<Long>(localSet);
        toDeleteSet.removeAll(cloudList);
        Set<Long> toInsertSet = new HashSet<Long>(cloudList);
        toInsertSet.removeAll(localSet);
        // When nothing differs, the database is not touched.
        if(toInsertSet.size() == 0 && toDeleteSet.size() == 0) {
            MethodCollector.o(28876);
            return true;
        } else {
            boolean insertSuccess = true;
            // Insert and delete are separate statements with no shared transaction, so one can
            // succeed while the other fails; the result is false if either fails.
            if(toInsertSet.size() > 0) {
                insertSuccess = IMConversationTagDao.insertTags(conversationID, toInsertSet, tagType);
            }

            boolean deleteSuccess = true;
            if(toDeleteSet.size() > 0) {
                deleteSuccess = IMConversationTagDao.deleteTags(conversationID, toDeleteSet, tagType);
            }

            MethodCollector.o(28876);
            return insertSuccess && deleteSuccess;
        }
    }


    public static Map<Long, Set<Long>> getTagsByConversationId(String conversationID) {
        MethodCollector.i(28959);
        Map<Long, Set<Long>> result = new HashMap<Long, Set<Long>>();
        // A null or empty id returns an empty map without querying.
        if (TextUtils.isEmpty(conversationID)) {
            MethodCollector.o(28959);
            return result;
        }
        ICursor cursor = null;
        try {
            String sql = "select " + DBConversationTagColumn.COLUMN_TAG_ID.key + ", " + DBConversationTagColumn.COLUMN_TAG_TYPE.key +
                    " from conversation_tag where " + DBConversationTagColumn.COLUMN_CONV_ID.key + " = '" + escapeSqlString(conversationID) + "'";
            cursor = IMDBProxy.rawQuery(sql, new String[0]);
            while (cursor != null && cursor.moveToNext()) {
                // Indices 0 and 1 follow the select order, tag_id then tag_type.
                long tagID = cursor.getLong(0);
                long tagType = cursor.getLong(1);
                // Groups ids by type, creating the set on the first row of each type.
                if(result.containsKey(tagType)) {
                    result.get(tagType).add(tagID);
                } else {
                    Set<Long> set = new HashSet<Long>();
                    set.add(tagID);
                    result.put(tagType, set);
                }
            }
        } catch (Exception e) {
            // On a query error the failure is logged and reported, and whatever rows were already
            // read are returned.
            IMLog.logException("IMConversationTagDao getTagsByConversationId", e);
            e.printStackTrace();
            IMMonitor.monitorException(e);
        } finally {
            // The finally block closes the cursor on both the normal and the exception path.
            IMDBHelper.closeCursor(cursor);
            MethodCollector.o(28959);
        }
        return result;
    }


    public static boolean deleteTagsByConversationId(String conversationID) {
        MethodCollector.i(29014);
        String sql = "delete from conversation_tag where " + DBConversationTagColumn.COLUMN_CONV_ID.key + " = '" + escapeSqlString(conversationID) + "';";
        boolean result = IMDBProxy.execSQL(sql);
        MethodCollector.o(29014);
        return result;
    }


    public static boolean insertTags(String conversationID, Set<Long> tagIds, Long tagType) {
        MethodCollector.i(29075);
        // Null or empty input counts as success and issues no SQL.
        if(tagIds == null || tagIds.size() <= 0) {
            MethodCollector.o(29075);
            return true;
        }
        StringBuilder valueBuilder = new StringBuilder();
        for(Long id : tagIds) {
            // Builds one row tuple per id. Example: id "a", ids {5,7} and type 1 give ('a', 5,
            // 1),('a', 7, 1). Tuple order follows HashSet iteration.
            valueBuilder.append("('")
                    .append(escapeSqlString(conversationID))
                    .append("', ")
                    .append(id)
                    .append(", ")
                    .append(tagType)
                    .append(")")
                    .append(",");
        }
        // Removes the trailing comma so the multi-row VALUES list is well formed.
        String valueStr = valueBuilder.substring(0, valueBuilder.length() - 1).toString();
        boolean result = IMDBProxy.execSQL("INSERT INTO conversation_tag VALUES " + valueStr + ";");
        MethodCollector.o(29075);
        return result;
    }


    public static boolean deleteTags(String conversationID, Set<Long> tagIds, Long tagType) {
        MethodCollector.i(29129);
        // As in insertTags, an empty set is a no-op success, which also keeps the IN list below
        // from being empty.
        if(tagIds == null || tagIds.size() <= 0) {
            MethodCollector.o(29129);
            return true;
        }
        StringBuilder valueBuilder = new StringBuilder();
        for(Long id : tagIds) {
            valueBuilder.append(id.toString()).append(",");
        }
        String keyStr = valueBuilder.substring(0, valueBuilder.length() - 1).toString();
        // Deletion is limited to this conversation and tag type. Example: ids {5,7} and type 1
        // delete rows where tag_id in (5,7).
        boolean result = IMDBProxy.execSQL("delete from conversation_tag where " + DBConversationTagColumn.COLUMN_CONV_ID.key +
                " = '" + escapeSqlString(conversationID) + "' AND " + DBConversationTagColumn.COLUMN_TAG_TYPE.key + " = " + tagType +
                " AND " + DBConversationTagColumn.COLUMN_TAG_ID.key + " in (" + keyStr + ");");
        MethodCollector.o(29129);
        return result;
    }


    public static List<Long> parseConversationTags(Conversation conversation) {
        MethodCollector.i(29168);
        List<Long> result = new ArrayList<Long>();
        // Missing conversation, ext map or key yields an empty list.
        if(conversation == null || conversation.getExt() == null || conversation.getExt().get("s:conversation_tag") == null) {
            MethodCollector.o(29168);
            return result;
        }
        String tagsStr = conversation.getExt().get("s:conversation_tag");
        // Items are split on commas and trimmed before parsing, so "3, 4" gives [3, 4].
        String[] items = tagsStr.split(",");
        try {
            for (String item : items) {
                result.add(Long.parseLong(item.trim()));
            }
        } catch (Exception e) {
            IMLog.logError("IMConversationTagDao , conversation business tag parse error: " + tagsStr);
        }
        MethodCollector.o(29168);
        return result;
    }


    public static List<Long> parseUserCustomTags(Conversation conversation) {
        MethodCollector.i(29206);
        List<Long> result = new ArrayList<Long>();
        if(conversation == null || conversation.getExt() == null || conversation.getExt().get("s:user_custom_conversation_tag") == null) {
            MethodCollector.o(29206);
            return result;
        }
        String tagsStr = conversation.getExt().get("s:user_custom_conversation_tag");
        // Same parsing as parseConversationTags but for the user custom tag key. Example: "8,x,9"
        // yields [8] and logs an error.
        String[] items = tagsStr.split(",");
        try {
            for (String item : items) {
                result.add(Long.parseLong(item.trim()));
            }
        } catch (Exception e) {
            IMLog.logError("IMConversationTagDao , conversation user tag parse error: " + tagsStr);
        }
        MethodCollector.o(29206);
        return result;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal; null stays null.
    private static String escapeSqlString(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
