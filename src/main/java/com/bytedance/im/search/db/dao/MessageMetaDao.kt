/*
 * Stores message search rows and runs full-text message searches, optionally limited to one
 * conversation, against the per-user search database. insertOrUpdate tries a conflict-ignoring
 * insert and falls back to updating type and content for the same message and conversation ids.
 * insertOrUpdateAll runs that over a list in one transaction. Deletes remove rows by message id or
 * by conversation id. searchMessages joins the message table with its full-text index and turns
 * the highlight string into number pairs for each result.
 */
package com.bytedance.im.search.db.dao

import android.content.ContentValues
import android.text.TextUtils
import com.bytedance.im.search.SearchLog
import com.bytedance.im.search.db.MessageMetaTable
import com.bytedance.im.search.db.SearchDbHelper
import com.bytedance.im.search.model.MessageMeta
import com.bytedance.im.search.model.MessageResult

object MessageMetaDao {
    /**
     * Returns a new row id, or after the fallback update the count of rows changed; -1 if no
     * helper exists or both steps fail.
     */
    fun insertOrUpdate(data: MessageMeta) : Long {
        SearchLog.d("MessageMetaDao insertOrUpdate data = $data")
        val value = toContentValues(data)
        var ret = SearchDbHelper.getInstance()?.insertRow(MessageMetaTable.getTableName(), null, value) ?: -1L
        if(ret < 0) {
            ret = updateMessage(data)
        }
        return ret
    }

    /**
     * One transaction covers the whole list. An exception escaping the loop ends it without
     * marking success, so the batch rolls back, while failures already caught inside the helper do
     * not.
     */
    fun insertOrUpdateAll(list: List<MessageMeta>): Unit {
        try {
            SearchDbHelper.getInstance()?.startTransaction("MessageMetaDao insertOrUpdate")
            list.forEach { insertOrUpdate(it) }
            SearchDbHelper.getInstance()?.endTransaction("MessageMetaDao insertOrUpdate",
                true)
        } catch (e: Exception) {
            SearchDbHelper.getInstance()?.endTransaction("MessageMetaDao insertOrUpdate",
                false)
        }
    }

    /**
     * Rewrites message type and content of the row matching both message id and conversation id;
     * sender and create time keep their first stored values. Returns rows changed, 0 when nothing
     * matches, or -1 without a helper.
     */
    fun updateMessage(data : MessageMeta) : Long {
        val value = ContentValues()
        value.put(MessageMetaTable.DBColumn.MESSAGE_TYPE.key, data.msgType)
        value.put(MessageMetaTable.DBColumn.CONTENT.key, data.content)
        val ret =  SearchDbHelper.getInstance()?.updateRow(MessageMetaTable.getTableName(),
            value, "message_id=? " +
                    "and conversation_id =?",
            arrayOf(data.message_id, data.conversation_id))
        var finalRet = -1L
        if (ret != null) {
            finalRet = ret.toLong()
        }
        return finalRet
    }

    /**
     * Matches on message id alone, so rows with that id in any conversation are removed.
     */
    fun deleteByMessageId(msgId : String) {
        SearchDbHelper.getInstance()?.execSql("delete from ${MessageMetaTable.getTableName()} " +
                "WHERE message_id=?",arrayOf(msgId))
    }

    /**
     * Removes every indexed message of the conversation in one statement.
     */
    fun deleteByConversationId(conId : String) {
        SearchDbHelper.getInstance()?.execSql("delete from ${MessageMetaTable.getTableName()} " +
                "WHERE conversation_id =?",arrayOf(conId))
    }

    fun searchMessages(key: String, conversationId: String?) : List<MessageResult> {
        val searchMessages = ArrayList<MessageResult>()
        // A null or empty conversation id searches all conversations; any other value adds a
        // conversation_id filter and binds it as the second argument.
        val cursor = if(TextUtils.isEmpty(conversationId)) {
            val sql = "select " +
                    "sender_id, " +
                    "conversation_id, " +
                    "message_id, " +
                    "message_type, " +
                    "create_time, " +
                    "message_meta.content, " +
                    "simple_highlight_pos(message_index, 0) " +
                    "as matched_pinyin from message_meta " +
                    "inner join message_index on " +
                    "message_meta.id=message_index.rowid " +
                    " where message_index.content match simple_query(?) "
            SearchDbHelper.getInstance()?.rawQuery(sql, arrayOf(key))
        } else {
            val sql = "select " +
                    "sender_id, " +
                    "conversation_id, " +
                    "message_id, " +
                    "message_type, " +
                    "create_time, " +
                    "message_meta.content, " +
                    "simple_highlight_pos(message_index, 0) " +
                    "as matched_pinyin from message_meta " +
                    "inner join message_index on " +
                    "message_meta.id=message_index.rowid " +
                    " where message_index.content match simple_query(?) and " +
                    "message_meta.conversation_id = ?"
            SearchDbHelper.getInstance()?.rawQuery(sql, arrayOf(key, conversationId))
        }
        // Columns are read by position, so the order must match both select lists: sender,
        // conversation, message id, type, create time, content, highlight string.
        cursor?.use {
            while (it.moveToNext()) {
                val senderId = it.getString(0)
                val conId = it.getString(1)
                val messageId = it.getString(2)
                val msgType = it.getInt(3)
                val createTime = it.getLong(4)
                val content = it.getString(5)
                val posStr = it.getString(6)
                val messageMeta =
                        MessageMeta(senderId, conId, messageId, msgType, createTime, content)
                // The highlight string "3,5;9,11" becomes (3,5) and (9,11); fragments without a
                // comma are skipped.
                val splitPos = posStr.split(";");
                val posItem: MutableList<Pair<Int, Int>> = ArrayList<Pair<Int, Int>>();
                for (str in splitPos) {
                    val singlePos = str.split(",");
                    if (singlePos.size >= 2) {
                        posItem.add(Pair(singlePos[0].toInt(), singlePos[1].toInt()))
                    }
                }
                searchMessages.add(MessageResult(messageMeta, posItem))
            }
        }
        return searchMessages
    }

    /**
     * Every field is written here, whereas updateMessage writes only type and content.
     */
    fun toContentValues(data: MessageMeta) : ContentValues {
        val  values = ContentValues()
        values.put(MessageMetaTable.DBColumn.SENDER_ID.key, data.sender_id)
        values.put(MessageMetaTable.DBColumn.CONVERSATION_ID.key, data.conversation_id)
        values.put(MessageMetaTable.DBColumn.MESSAGE_ID.key, data.message_id)
        values.put(MessageMetaTable.DBColumn.MESSAGE_TYPE.key, data.msgType)
        values.put(MessageMetaTable.DBColumn.CREATE_TIME.key, data.createTime)
        values.put(MessageMetaTable.DBColumn.CONTENT.key, data.content)
        return values
    }

}
