// Stand-in for WCDB (com.tencent.wcdb.database): opens the named database with the platform SQLite and hands its open, create and upgrade steps to the subclass.
package com.tencent.wcdb.database

import android.content.Context

abstract class SQLiteOpenHelper(context: Context, name: String?, factory: Any?, version: Int) {

    private val platformHelper = object : android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
        override fun onConfigure(db: android.database.sqlite.SQLiteDatabase) = this@SQLiteOpenHelper.onConfigure(wrap(db))
        override fun onCreate(db: android.database.sqlite.SQLiteDatabase) = this@SQLiteOpenHelper.onCreate(wrap(db))
        override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            this@SQLiteOpenHelper.onUpgrade(wrap(db), oldVersion, newVersion)
        override fun onOpen(db: android.database.sqlite.SQLiteDatabase) = this@SQLiteOpenHelper.onOpen(wrap(db))
    }

    private var wrapped: SQLiteDatabase? = null

    /** One handle per platform database, so every step sees the same extensions. */
    private fun wrap(db: android.database.sqlite.SQLiteDatabase): SQLiteDatabase =
        wrapped ?: SQLiteDatabase(db).also { wrapped = it }

    val writableDatabase: SQLiteDatabase
        get() = wrap(platformHelper.writableDatabase)

    open fun onConfigure(db: SQLiteDatabase) {}

    abstract fun onCreate(db: SQLiteDatabase)

    abstract fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)

    open fun onOpen(db: SQLiteDatabase) {}
}
