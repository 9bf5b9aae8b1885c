/*
 * Observes a lifecycle to stop speech playback and reset which RecyclerView row is marked as
 * playing. lifecycleOwner must be assigned before a pause or destroy event arrives, because both
 * handlers read it. On pause, speech stops and playing is cleared on the main thread. On resume,
 * the playing row is redrawn and then forgotten. On destroy, all state resets and the observer
 * unregisters itself.
 */
package com.bytedance.edu.tutor.solution.voice

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch as launchTask
import com.bytedance.edu.tutor.tutor_speech.SpeechTts as TutorSpeech
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VoicePlayingManager : LifecycleObserver {

    var recyclerView: RecyclerView? = null

    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Its position selects the row that refreshItem redraws.
     */
    var playingItem: PlayingItem? = null

    var playing = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        TutorSpeech.stop()
        lifecycleOwner.lifecycleScope.launchTask {
            withContext(Dispatchers.Main) {
                playing = false
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The redraw must run before playingItem is cleared, because refreshItem reads its
        // position. In the opposite order, refreshItem would return early without redrawing.
        refreshItem()
        playingItem = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        playingItem = null
        playing = false
        TutorSpeech.stop()
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    fun refreshItem() {
        // With no playing item or no adapter, nothing is redrawn.
        val recyclerViewItem = playingItem ?: return
        val position = recyclerViewItem.position
        val adapter = recyclerView?.adapter ?: return
        adapter.notifyItemChanged(position)
    }
}
