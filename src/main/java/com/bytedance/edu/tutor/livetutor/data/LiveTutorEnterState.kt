package com.bytedance.edu.tutor.livetutor.data

/**
 * Each entry carries its own snake_case info string.
 */
enum class LiveTutorEnterState (val info:String){
  BEGIN_LEARN("begin_learn"), //第一次学习
  AGAIN_LEARN("again_learn"),  //再次学习
  CONTINUE_LEARN("continue_learn"),   //继续学习
  CLICK_RETRY("click_retry"),  //重试点击
  CHANGE_STYLE("change_style"),  //切换讲解方式进入
  UNKNOWN(""),  //未知状态
}
