package com.ixlaren.photo.model

//'1:wrongbook'
//'2:search,'
//'3:correcting'
//'4:translate'

enum class MainTabType(val type: Int, val value: String) {
    UNKOWN(0, ""),
    WRONGBOOK(1,""),//错题本
    SEARCH(2,""),//题目搜索
    CORRECTING(3, ""),//作文批改
    TRANSLATE(4,""),  //中英互译
    GENERAL_CAMERA(5, ""),//通用拍照问答
    AI_GEN_QUESTIONS(6,""), //AI生成题目
    ;

    companion object {
        @JvmStatic
        fun findByType(type: Int): MainTabType {
            // An unmatched type code falls back to UNKOWN instead of throwing. Every value string
            // is empty.
            return entries.find { it.type == type } ?: UNKOWN
        }
    }
}
