package com.bytedance.edu.tutor.livetutor.data

//展现的互动状态
enum class LiveTutorInteractiveShowType{
 SHOW,   //展现
 /**
  * Intermediate state between SHOW and DISMISSED.
  */
 DISMISSING,  //消失中
 DISMISSED,  //已经消失
}
