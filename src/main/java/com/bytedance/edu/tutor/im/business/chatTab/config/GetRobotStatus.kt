/*
 * Four states of a robot's initialization animation: unknown, loading, success or failure.
 */
package com.bytedance.edu.tutor.im.business.chatTab.config

enum class GetRobotStatus {
    /**robot状态：未知**/
    UNKNOWN,

    /**robot状态：初始化动画过程中**/
    LOADING,

    /**robot状态：初始化动画成功，可以跳转続**/
    SUCCESS,

    /**robot状态：初始化动画失败，不能跳转**/
    FAILED,
}
