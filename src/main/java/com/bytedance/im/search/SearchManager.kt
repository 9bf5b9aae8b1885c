/*
 * Entry point of the search module: init stores the context and the NameResolver, initListeners
 * starts syncing, and the query, insert and delete calls pass straight through to ContactMetaDao
 * and MessageMetaDao. init must run before initListeners, because the sync code reads bridge with
 * a non-null assertion and throws if it was never set.
 */
package com.bytedance.im.search

import android.content.Context
import com.bytedance.im.search.sync.SyncInitializer
import com.bytedance.im.search.db.dao.ContactMetaDao
import com.bytedance.im.search.db.dao.MessageMetaDao
import com.bytedance.im.search.model.ContactMeta
import com.bytedance.im.search.model.ContactResult
import com.bytedance.im.search.model.MessageMeta
import com.bytedance.im.search.model.MessageResult
import com.bytedance.im.search.model.SearchResult

object SearchManager {

  /**
   * Only init can set this, so it stays null until init runs.
   */
  var bridge: NameResolver? = null
    private set

  lateinit var context: Context

  fun init(context: Context, bridge: NameResolver) {
    this.context = context
    this.bridge = bridge
  }

  fun initListeners() {
    SyncInitializer.init()
  }

  fun shutdownExecutor() {
    ExecutorHolder.shutdown()
  }

  fun search(key: String): SearchResult {
    val conversationList = queryConversations(key)
    val memberList = queryMembers(key)
    return SearchResult(conversationList, memberList)
  }

  /**
   * Searches messages within one conversation only, so the contact list in the result is always
   * empty.
   */
  fun searchMembers(key: String, conId: String): SearchResult {
    val memberList = queryMembers(key, conId)
    return SearchResult(emptyList(), memberList)
  }

  fun queryConversations(key: String): List<ContactResult> {
    return ContactMetaDao.searchContacts(key)
  }

  /**
   * When search queries every conversation, this empty default is passed unchanged to the DAO.
   */
  fun queryMembers(key: String, conId: String = ""): List<MessageResult> {
    return MessageMetaDao.searchMessages(key, conId)
  }

  fun insertContactMetas(contactMeta: List<ContactMeta>) {
    ContactMetaDao.insertOrUpdateAll(contactMeta)
  }


  fun insertContactMeta(contactMeta: ContactMeta): Long {
    return ContactMetaDao.insertOrUpdate(contactMeta)
  }

  fun insertMessages(contactMeta: List<MessageMeta>) {
    MessageMetaDao.insertOrUpdateAll(contactMeta)
  }

  fun deleteMessage(msgId: String) {
    MessageMetaDao.deleteByMessageId(msgId)
  }

  fun deleteMessagesByConversation(conId: String) {
    MessageMetaDao.deleteByConversationId(conId)
  }

}
