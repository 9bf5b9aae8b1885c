/*
 * Creates realtime call tasks and releases them, holding one configuration object that is set at
 * construction and never replaced.
 */
package com.alroren.audiosdk.session;

import com.alroren.audiosdk.session.callback.ISpeechCallback;
import com.alroren.audiosdk.session.data.RealtimeCallTaskParam;
import com.alroren.audiosdk.session.data.SpeechSessionManagerParam;
import com.alroren.audiosdk.session.task.RealtimeCallTask;

public class SpeechSessionManager {
    public SpeechSessionManager(SpeechSessionManagerParam param){
        mParam = param;
    }

    public RealtimeCallTask createRealtimeCallTask(RealtimeCallTaskParam realtimeCallTaskParam, ISpeechCallback callback){
        // Each task receives this manager as well as its own parameters and callback, so the task
        // keeps a reference to the manager.
        return new RealtimeCallTask(realtimeCallTaskParam, callback, this);
    }

    public void releaseRealtimeCallTask(RealtimeCallTask task){
        // Calling this with null throws NullPointerException.
        task.release();
    }

    public SpeechSessionManagerParam getSessionManagerParam(){
        return mParam;
    }

    /**
     * No null check is made.
     */
    private final SpeechSessionManagerParam mParam;
}
