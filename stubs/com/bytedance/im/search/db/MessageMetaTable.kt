// Stand-in for the maker's IM search database schema (com.bytedance.im.search.db): the message table, unique per message and conversation, with its full-text index kept by triggers.
package com.bytedance.im.search.db

import com.tencent.wcdb.database.SQLiteDatabase

object MessageMetaTable {
    enum class DBColumn(val key: String) {
        ID("id"), SENDER_ID("sender_id"), CONVERSATION_ID("conversation_id"), MESSAGE_ID("message_id"),
        MESSAGE_TYPE("message_type"), CREATE_TIME("create_time"), CONTENT("content")
    }

    fun getTableName(): String = "message_meta"

    fun createTable(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS message_meta (id INTEGER PRIMARY KEY AUTOINCREMENT, sender_id TEXT, " +
                "conversation_id TEXT NOT NULL, message_id TEXT NOT NULL, message_type INTEGER, create_time INTEGER, " +
                "content TEXT, UNIQUE(message_id, conversation_id))"
        )
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS message_index USING fts4(content, tokenize=icu)")
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS message_meta_ai AFTER INSERT ON message_meta BEGIN " +
                "INSERT INTO message_index(rowid, content) VALUES (new.id, new.content); END"
        )
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS message_meta_au AFTER UPDATE ON message_meta BEGIN " +
                "UPDATE message_index SET content = new.content WHERE rowid = old.id; END"
        )
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS message_meta_ad AFTER DELETE ON message_meta BEGIN " +
                "DELETE FROM message_index WHERE rowid = old.id; END"
        )
    }
}
