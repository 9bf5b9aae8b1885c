/*
 * Lists the kinds of rows on the study page; each StudyContentRow is built with one of them.
 */
package com.jalmeria.study

enum class StudyContentRowType {
    AdBannersRow,
    TopMainIcon,
    NewTopMainIcon,

    TreasureBoxTitle,
    ToolsPager,
    TreasureBox,
    FunctionToolbox,
    BannersRow,
    WrongQuestionMock,
    FunctionBinaryRow,
    FunctionFlexRow,
}
