/*
 * Supplies fixed in-app webview route strings through getters, one per page.
 */
package com.bytedance.edu.tutor.webview

object WebViewLinks {

    /**
     * The getters sit above the private fields, which is fine because an object's fields are
     * initialized before any getter can be called.
     */
    fun getLightingWriterUrl() = LIGHTING_WRITER_URL

    fun getLightingWriterBoeUrl() = LIGHTING_WRITER_BOE_URL

    fun getWrongQuestionBookUrl() = WRONG_QUESTION_BOOK_URL

    fun getWrongQuestionCandidateUrl() = WRONG_QUESTION_CANDIDATE_URL

    fun getSimilarQuestionUrl() = SIMILAR_QUESTION_URL

    /**
     * Each route percent-encodes the target page into its url parameter so that the page's own ':'
     * and '/' do not split the outer query; the remaining parameters are plain flags.
     */
    private val LIGHTING_WRITER_URL = "sslocal://webview?url=https%3A%2F%2Flearn.example%2Fedu%2Fturing%2Flighting-writer%2Findex.html&show_loading=0&hide_nav_bar=1&should_full_screen=1&need_login=1&disable_webview_select_menus=1&disable_bounce=1&page_name=art_essay&interrupt_before_action=1"
    /**
     * Identical to LIGHTING_WRITER_URL except for the host in the encoded target.
     */
    private val LIGHTING_WRITER_BOE_URL = "sslocal://webview?url=https%3A%2F%2Flearn-staging.example%2Fedu%2Fturing%2Flighting-writer%2Findex.html&show_loading=0&hide_nav_bar=1&should_full_screen=1&need_login=1&disable_webview_select_menus=1&disable_bounce=1&page_name=art_essay&interrupt_before_action=1"
    private val WRONG_QUESTION_BOOK_URL = "sslocal://webview?url=https%3A%2F%2Flearn.example%2Fedu%2Fturing%2Fwrong-question-book%2Fhome%2Fv3%2Flist%2Findex.html&need_login=1&hide_nav_bar=1&should_full_screen=1"
    private val WRONG_QUESTION_CANDIDATE_URL = "sslocal://webview?url=https%3A%2F%2Flearn.example%2Fedu%2Fturing%2Fwrong-question-book%2Fhome%2Fv3%2Fcandidate-list%2Findex.html&should_full_screen=1&need_login=1&hide_nav_bar=1&enter_from=study_homepage"
    private var SIMILAR_QUESTION_URL = "sslocal://webview?url=https%3A%2F%2Flearn.example%2Fedu%2Fturing%2Fwrong-question-book%2Fsimilar-question%2Fv3%2Findex.html&need_login=1&hide_nav_bar=1&should_full_screen=1&enter_from=question_select_page&disallow_guest=1"
}
