package com.bytedance.edu.tutor.player.c

interface DataSource2<T> {
    /**
     * Defaults: treated as video, starting at 0; resetStartTime() does nothing.
     */
    fun isAudio():Boolean{
        return false;
    }
    fun getStartTime():Long{
        return 0L
    }
    fun getVideoUri(): T
    fun getCoverUri(): String

    fun resetStartTime(startTime:Long){

    }
}
