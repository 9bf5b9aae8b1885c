package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * 错题本菜单
 */
enum class WrongBookMenuType {
    /**
     * Two menu actions with no payload; declaration order sets ordinal only.
     */
    MODIFY_SUBJECT, // 修改科目
    DELETE // 删除
}
