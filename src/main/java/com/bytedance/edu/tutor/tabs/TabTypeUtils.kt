/*
 * Null-safe checks of whether an id equals one TabType object's id; each returns false for null.
 */
package com.bytedance.edu.tutor.tabs

import com.bytedance.frameworks.apm.trace.MethodCollector

fun isPhotoTabId(id: Int?): Boolean {
    MethodCollector.i(4202)
    // Unlike the other checks this takes an Int, so the Long photo id is converted with toInt
    // before comparing.
    val result = id != null && id == TabType.PhotoTab.id.toInt();
    MethodCollector.o(4202);
    return result
}

fun isChatTabId(id:Long?): Boolean{
    MethodCollector.i(4241);
    val result  = id !=null && id== TabType.ChatTab.id;
    MethodCollector.o(4241);
    return result;
}

fun isTutorTabId(id:Long?): Boolean{
    MethodCollector.i(4334);
    val result =id != null && id==TabType.TutorTab.id;
    MethodCollector.o(4334);
    return result;
}

fun isMineTabId(id:Long?): Boolean{
    MethodCollector.i(4365);
    val result =id != null && id==TabType.MineTab.id;
    MethodCollector.o(4365);
    return result;
}
