package com.bytedance.edu.tutor.stream

enum class TaskState(val value:Int){
    /**
     * syncStreamTask moves a task out of INIT into IDLE or FINISH.
     */
    INIT(-1), //未初始化
    IDLE(0), //空闲
    START(1), //运行中
    INTERRUPT(2), //中断，等待结束
    FINISH(3), //结束
    PAUSE(4), //暂停
}
