// Stand-in for the maker's IM search database schema (com.bytedance.im.search.db): the contact table, unique per item, type and sub type, with its full-text index kept by triggers.
package com.bytedance.im.search.db

import com.tencent.wcdb.database.SQLiteDatabase

object ContactMetaTable {
    enum class DBColumn(val key: String) {
        ID("id"), ITEM_ID("item_id"), TYPE("type"), SUB_TYPE("sub_type"), CONTENT("content")
    }

    fun getTableName(): String = "contact_meta"

    fun createTable(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS contact_meta (id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT NOT NULL, " +
                "type INTEGER, sub_type INTEGER, content TEXT, UNIQUE(item_id, type, sub_type))"
        )
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS contact_index USING fts4(content, tokenize=icu)")
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS contact_meta_ai AFTER INSERT ON contact_meta BEGIN " +
                "INSERT INTO contact_index(rowid, content) VALUES (new.id, new.content); END"
        )
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS contact_meta_au AFTER UPDATE ON contact_meta BEGIN " +
                "UPDATE contact_index SET content = new.content WHERE rowid = old.id; END"
        )
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS contact_meta_ad AFTER DELETE ON contact_meta BEGIN " +
                "DELETE FROM contact_index WHERE rowid = old.id; END"
        )
    }
}
