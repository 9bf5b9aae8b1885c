/*
 * Lists the features that are limited in visitor mode. Each type has a name, a level and a
 * getLimit that reads its own allowance from a LimitConf. The enable checks hand the type itself
 * to VisitorModeServiceImplInternal.
 */
package com.bytedance.edu.tutor.account

import hippo.api.turing.user_register.kotlin.LimitConf

sealed class VisitorModeType(val name: String, val level: Int) {
    object PicSearchRecClick : VisitorModeType("pic_search_rec_click", 1) {
        override fun getLimit(config: LimitConf) = config.picSearchRecClick
    }

    /**
     * Reads the same picSearchRecClick limit as PicSearchRecClick.
     */
    object HomeworkCorrectRecClick : VisitorModeType("homework_correct_rec_click", 1) {
        override fun getLimit(config: LimitConf) = config.picSearchRecClick
    }

    object ChatTabRecClick : VisitorModeType("chat_tab_rec_click", 3) {
        override fun getLimit(config: LimitConf) = config.chatRecClick
    }

    object EssayCorrect : VisitorModeType("essay_correct", 1) {
        override fun getLimit(config: LimitConf) = config.essayCorrect
    }

    object InterestRead : VisitorModeType("interest_read", 3) {
        override fun getLimit(config: LimitConf) = config.interestRead
    }

    object OralEvaluation : VisitorModeType("oral_evaluation", 3) {
        override fun getLimit(config: LimitConf) = config.spokenEnglish
    }

    object PhotoTrans : VisitorModeType("photo_trans", 3) {
        override fun getLimit(config: LimitConf) = config.picTranslate
    }

    /**
     * Returns Int?, so callers must handle a config entry that has no value.
     */
    abstract fun getLimit(config: LimitConf): Int?
    fun checkEnable() = VisitorModeServiceImplInternal.checkEnable(this)
    fun isEnable() = VisitorModeServiceImplInternal.isEnable(this)
}
