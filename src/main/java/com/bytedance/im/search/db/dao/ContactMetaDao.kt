/*
 * Stores contact search rows and runs full-text contact searches against the per-user search
 * database. insertOrUpdate first tries an insert that ignores conflicts; if that reports a
 * negative id, it updates the existing row's content by item id, type and sub type.
 * insertOrUpdateAll wraps that in one transaction. searchContacts joins the contact table with its
 * full-text index and parses the highlight positions, and for conversation remark names it splits
 * the item id into conversation and user ids. Types and sub types are stored as enum ordinals and
 * read back through fromValue.
 */
package com.bytedance.im.search.db.dao

import android.content.ContentValues
import com.bytedance.im.search.SearchLog
import com.bytedance.im.search.db.ContactMetaTable
import com.bytedance.im.search.db.SearchDbHelper
import com.bytedance.im.search.model.ContactMeta
import com.bytedance.im.search.model.ContactMetaSubType
import com.bytedance.im.search.model.ContactMetaType
import com.bytedance.im.search.model.ContactResult
import com.bytedance.im.search.model.ImSdkPrefix

object ContactMetaDao {
    /**
     * Returns either a new row id or, after a fallback update, the number of rows changed, so 1
     * can mean either. Returns -1 when no helper exists or both steps fail.
     */
    fun insertOrUpdate(data: ContactMeta) : Long {
        SearchLog.d("ContactMetaDao insertOrUpdate data = $data")
        val value = toContentValues(data)
        // A missing helper maps to -1, which still routes into updateContact, where it also yields
        // -1.
        var ret = SearchDbHelper.getInstance()?.insertRow(ContactMetaTable.getTableName(), null, value) ?: -1L
        if(ret < 0) {
            ret = updateContact(data)
        }
        return ret
    }

    /**
     * All rows share one transaction and commit together. An exception escaping the loop ends the
     * transaction without marking success, so the batch rolls back.
     */
    fun insertOrUpdateAll(list: List<ContactMeta>): Unit {
        try {
            SearchDbHelper.getInstance()?.startTransaction("ContactMetaDao insertOrUpdate")
            list.forEach { insertOrUpdate(it) }
            SearchDbHelper.getInstance()?.endTransaction("ContactMetaDao insertOrUpdate",
                true)
        } catch (e: Exception) {
            SearchDbHelper.getInstance()?.endTransaction("ContactMetaDao insertOrUpdate",
                false)
        }
    }

    /**
     * Only content is rewritten. A row is matched by item id plus the type and sub-type ordinals,
     * so the same item id under another type is untouched. Returns rows changed, or -1 without a
     * helper.
     */
    fun updateContact(data: ContactMeta) : Long {
        val value = ContentValues()
        value.put(ContactMetaTable.DBColumn.CONTENT.key, data.content)
        var ret = SearchDbHelper.getInstance()?.updateRow(ContactMetaTable.getTableName(),
            value, "item_id=? " +
            "and type =? and " +
            "sub_type =? ",
            arrayOf(data.itemId, data.type.ordinal.toString(), data.subType.ordinal.toString()))
        if(ret == null) {
            ret = -1
        }
        return ret.toLong()
    }

    /**
     * Binds the prefix with a trailing %, so "abc" deletes items "abc" and "abc1" but not "xabc".
     */
    fun deleteByItemIdPrefix(itemIdLike : String) {
        SearchDbHelper.getInstance()?.execSql("delete from ${ContactMetaTable.getTableName()} " +
                "WHERE item_id like ? ",
            arrayOf("${itemIdLike}%"))
    }

    fun searchContacts(key: String) : List<ContactResult> {
        val searchContacts = ArrayList<ContactResult>()
        // Each hit pairs a meta row with the index row whose rowid equals its id; result column 4
        // is the highlight position string.
        val sql = "select " +
                "contact_meta.item_id, " +
                "contact_meta.type, " +
                "contact_meta.sub_type, " +
                "contact_meta.content, " +
                "simple_highlight_pos(contact_index" +
                ", 0) as matched_pinyin from contact_meta " +
                "inner join contact_index " +
                "on contact_meta.id=contact_index.rowid " +
                "where contact_index.content match " +
                "simple_query(?)"
        // The cursor is null when there is no helper or the query fails, and the method then
        // returns an empty list.
        val cursor = SearchDbHelper.getInstance()?.rawQuery(sql, arrayOf(key))
        cursor?.use {
            while (it.moveToNext()) {
                val itemId = it.getString(0)
                val type = it.getInt(1)
                val subType = it.getInt(2)
                val content = it.getString(3)
                val posStr = it.getString(4)
                val contactType = ContactMetaType.fromValue(type)
                val contactSubType = ContactMetaSubType.fromValue(subType)
                val contactMeta = ContactMeta(itemId, contactType, contactSubType, content)
                // Positions arrive as number pairs joined by ";", so "0,2;5,7" gives (0,2) and
                // (5,7); pieces with fewer than two numbers, such as an empty tail, are dropped.
                val splitPos = posStr.split(";");
                val posItem: MutableList<Pair<Int, Int>> = ArrayList<Pair<Int, Int>>();
                for (str in splitPos) {
                    val singlePos = str.split(",");
                    if (singlePos.size >= 2) {
                        posItem.add(Pair(singlePos[0].toInt(), singlePos[1].toInt()))
                    }
                }
                var conId = ""
                var userId = ""
                // Only conversation remark names carry an id pair: the item id is split on the SDK
                // prefix, with the first part as conversation id and the second as user id;
                // otherwise both stay empty.
                if(subType == ContactMetaSubType.ConversationUserRemarkName.ordinal) {
                    val splitId = itemId.split(ImSdkPrefix.prefix);
                    if(splitId.size >= 2) {
                        conId = splitId[0]
                        userId = splitId[1]
                    }
                }
                searchContacts.add(ContactResult(contactMeta, posItem, conId, userId))
            }
        }
        return searchContacts
    }

    /**
     * Stores enum ordinals, so reordering ContactMetaType or ContactMetaSubType constants would
     * change how existing rows decode.
     */
    fun toContentValues(data: ContactMeta) : ContentValues {
        val  values = ContentValues()
        values.put(ContactMetaTable.DBColumn.ITEM_ID.key, data.itemId)
        values.put(ContactMetaTable.DBColumn.TYPE.key, data.type.ordinal)
        values.put(ContactMetaTable.DBColumn.SUB_TYPE.key, data.subType.ordinal)
        values.put(ContactMetaTable.DBColumn.CONTENT.key, data.content)
        return values
    }

}
