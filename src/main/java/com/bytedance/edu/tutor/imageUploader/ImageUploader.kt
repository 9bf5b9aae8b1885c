/*
 * Lifecycle observer that closes a BDImageXUploader once, when its owner is destroyed. The
 * ON_DESTROY handler calls closeUploader, which sets the closed flag so that later calls return
 * early, and then the handler removes itself from the owner's lifecycle.
 */
package com.bytedance.edu.tutor.imageUploader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.ss.bduploader.BDImageXUploader

class ImageUploader : LifecycleObserver{
    @Volatile
    var closed : Boolean = false

    /**
     * This must be assigned before ON_DESTROY fires, or closeUploader throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uploader : BDImageXUploader

    class ImageUploadParams(val did:String, val uid:String, val boe:Boolean, val aid:String, val enableLog:Boolean)

    private fun closeUploader(){
        if(closed){
            return
        }
        closed = true
        uploader.close()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onEvent(owner: LifecycleOwner) {
        closeUploader()
        owner.lifecycle.removeObserver(this)
    }

    companion object
}
