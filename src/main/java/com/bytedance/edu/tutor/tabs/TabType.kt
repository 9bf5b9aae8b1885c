/*
 * Fixed set of tabs, each with a numeric id, a priority, a key and a display label; ids and
 * priorities follow different orders.
 */
package com.bytedance.edu.tutor.tabs

sealed class TabType(id_: Long, val priority :Int, val key :String, val label:String){

    var id :Long  =0;


    init {
        id = id_;
    }

    object PhotoTab :  TabType(0, 9999, "photo", "拍照")
    object LearnTab :  TabType(1, 8000, "learn", "学习")
    object TutorTab :  TabType(5, 7000, "tutor", "AI老师")
    object ChatTab :  TabType(2, 5000, "chat", "问答")
    object MineTab :  TabType(4, 1000, "mine", "我的")

}
