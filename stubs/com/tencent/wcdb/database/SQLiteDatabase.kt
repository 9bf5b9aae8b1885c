// Stand-in for WCDB (com.tencent.wcdb.database): a database handle that hands every statement on to the platform SQLite; native extensions
// are kept but not loaded into it: an added extension (the app has one, the IM search's full-text extension) brings its stand-in's functions.
package com.tencent.wcdb.database

import android.content.ContentValues
import android.database.CursorWrapper
import com.bytedance.im.search.db.extension.ImSqliteExt
import com.tencent.wcdb.Cursor
import com.tencent.wcdb.extension.SQLiteExtension

class SQLiteDatabase internal constructor(private val db: android.database.sqlite.SQLiteDatabase) {

    /** A function the database may call back with its arguments. */
    interface CustomFunction {
        fun callback(args: Array<out String>)
    }

    /** Extensions registered on this handle; the platform SQLite cannot load native ones. */
    val extensions = mutableListOf<SQLiteExtension>()

    fun addExtension(extension: SQLiteExtension) {
        extensions.add(extension)
        ImSqliteExt.install(db)
    }

    fun insertWithOnConflict(table: String, nullColumnHack: String?, values: ContentValues?, conflictAlgorithm: Int): Long =
        db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm)

    fun update(table: String, values: ContentValues?, whereClause: String?, whereArgs: Array<String>?): Int =
        db.update(table, values, whereClause, whereArgs)

    fun execSQL(sql: String) = db.execSQL(sql)

    fun execSQL(sql: String, bindArgs: Array<out Any?>?) {
        if (bindArgs == null) db.execSQL(sql) else db.execSQL(sql, bindArgs)
    }

    fun rawQuery(sql: String, selectionArgs: Array<out Any?>?): Cursor {
        val statement = if (extensions.isEmpty()) sql else ImSqliteExt.rewrite(sql, ::columnName)
        return PlatformCursor(db.rawQuery(statement, selectionArgs?.map { it?.toString() }?.toTypedArray()))
    }

    private fun columnName(table: String, index: Int): String =
        db.rawQuery("PRAGMA table_info($table)", null).use { generateSequence { if (it.moveToNext()) it.getString(1) else null }.toList()[index] }

    fun beginTransaction() = db.beginTransaction()

    fun setTransactionSuccessful() = db.setTransactionSuccessful()

    fun endTransaction() = db.endTransaction()

    override fun toString(): String = "SQLiteDatabase(${db.path})"

    private class PlatformCursor(cursor: android.database.Cursor) : CursorWrapper(cursor), Cursor

    companion object {
        const val CONFLICT_IGNORE = android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE
    }
}
