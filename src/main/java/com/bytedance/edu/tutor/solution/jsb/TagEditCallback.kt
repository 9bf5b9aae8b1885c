/*
 * Receives the tag panel's results and forwards them as events. updateFilters always sends a
 * WrongBookEditTagDone event with the chosen subject, grade, term, user tag ids and names, search
 * ids and book id. When user tags are in use, it also sends a WrongBookTagsChangedEvent listing
 * every user tag held by WrongQuestionLabelManager. updateSelection sends only that second event,
 * under the same flag. reset records an item_show tracking event for the close button.
 */
package com.bytedance.edu.tutor.solution.jsb

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.wrongquestion.BookInfo
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelCallback
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelManager
import com.bytedance.edu.tutor.xbridge.idl.event.WrongBookEditTagDone
import com.bytedance.edu.tutor.xbridge.idl.event.WrongBookTagsChangedEvent
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import org.json.JSONObject

class TagEditCallback : WrongQuestionLabelCallback {
    override fun updateFilters(
        bookInfo: BookInfo,
        bookTuringTags: List<Long>,
        contentType: Subject,
        grade: Grade,
        term: Term,
        userTuringTags: List<Long>,
        useUserTuringTags: Boolean,
        toSearch: Boolean
    ) {
        val userTuringTagsList = WrongQuestionLabelManager.userTuringTags
        // Builds an id-to-name lookup from the manager's current user tags; if two entries share
        // an id, associate keeps the later one.
        val idNameMap = userTuringTagsList.associate { it.turingTagId to it.name }
        val userTags = userTuringTags.map {
            JSONObject().apply {
                this.put("id", it.toString())
                // An id missing from the lookup yields a null name, and JSONObject.put with null
                // removes the key, so such entries carry only an id.
                this.put("name", idNameMap[it])
            }
        }
        val userTagIdsString = userTuringTags.map { it.toString() }
        WrongBookEditTagDone(
            success = 1,
            subject = contentType.value,
            grade = grade.value,
            term = term.value,
            tagIdList = userTagIdsString,
            tags = userTags,
            searchIdList = bookTuringTags.map { it.toString() },
            bookId = bookInfo.bookId.toString(),
        ).send()
        if (useUserTuringTags) {
            // Lists the manager's full user tag list, not just the selected userTuringTags.
            val tagsInfo = WrongQuestionLabelManager.userTuringTags.map {
                JSONObject().apply {
                    // A null turingTagId likewise leaves the entry without an id key.
                    put("id", it.turingTagId?.toString())
                    put("name", it.name)
                }
            }
            WrongBookTagsChangedEvent(tagsInfo).send()
        }
    }

    override fun updateSelection(toSearchTagIds: List<Long>, useUserTuringTags: Boolean) {
        if (useUserTuringTags) {
            val tagsInfo = WrongQuestionLabelManager.userTuringTags.map {
                JSONObject().apply {
                    put("id", it.turingTagId?.toString())
                    put("name", it.name)
                }
            }
            WrongBookTagsChangedEvent(tagsInfo).send()
        }
    }

    override fun reset() {
        val json = JSONObject()
        json.put("button_type", "close")
        json.put("item_type", "modify_label")
        // Uses the application context, so tracking does not depend on the panel's own context.
        TutorEventTracker.trackEvent("item_show", json, context = AppContextHolder.getAppContext())
    }

}
