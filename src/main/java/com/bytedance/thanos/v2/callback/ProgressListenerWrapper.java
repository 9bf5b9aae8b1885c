/*
 * Relays the begin, progress and end events of a task, either across a binder to another process
 * or to a local ProgressListener on the main thread. An instance built with a listener writes
 * itself into a parcel as a binder. The instance read back from that parcel holds only the
 * IProgressListener for that binder, and forwards every event it receives to it instead of to a
 * listener. The download helpers map onto onBegin, onProgress and onEnd with event type 0 and a
 * bundle from ExtraDataBuilder. onProgress adds the step count and index set beforehand, and onEnd
 * records the end code and message for the getters.
 */
package com.bytedance.thanos.v2.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class ProgressListenerWrapper extends IProgressListener.Stub implements Parcelable {

    /**
     * These are volatile so that a code and message stored by onEnd, which can run on an incoming
     * binder thread, are seen by getEndCode and getEndMessage on another thread.
     */
    private volatile String mEndMessage;
    private volatile int mEndCode;

    /**
     * One handler is shared by all instances. Local listener callbacks are always posted here, so
     * they run on the main thread in posting order, and the caller never waits for the listener.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Only the parcel constructor sets this. When it is non-null, each event goes to it and the
     * local listener is never called.
     */
    private IProgressListener mRemote;
    /**
     * Both values default to 1 and are attached only to progress events, using whatever values are
     * set when onProgress runs.
     */
    private int mAllHandleStepCount = 1;
    private int mCurHandleStepIndex = 1;

    public static final Creator<ProgressListenerWrapper> CREATOR = new Creator<ProgressListenerWrapper>() {
        @Override
        public ProgressListenerWrapper createFromParcel(Parcel in) {
            return new ProgressListenerWrapper(in);
        }

        @Override
        public ProgressListenerWrapper[] newArray(int size) {
            return new ProgressListenerWrapper[size];
        }
    };

    public final ProgressListener mProgressListener;

    public static final class EndCode {
    }

    /**
     * Counterpart of writeToParcel: the binder written there becomes mRemote and the listener
     * stays null, so this copy can only forward events.
     */
    protected ProgressListenerWrapper(Parcel in) {
        mRemote = IProgressListener.Stub.asInterface(in.readStrongBinder());
        mProgressListener = null;
    }

    public ProgressListenerWrapper(ProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    public void setAllHandleStepCount(int totalStepCount) {
        this.mAllHandleStepCount = totalStepCount;
    }

    public void setCurHandleStepIndex(int curStepIndex) {
        this.mCurHandleStepIndex = curStepIndex;
    }

    @Override
    public void onBegin(final int eventType, final float absoluteProgress, final Bundle extra) {
        if (mRemote != null) {
            try {
                // A RemoteException is printed and dropped, and the return that follows keeps the
                // event from also reaching the local listener.
                mRemote.onBegin(eventType, absoluteProgress, extra);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        if (mProgressListener == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onBegin(eventType, absoluteProgress, extra);
            }
        });
    }


    public void onDownloadBegin(int downloadId, float downloadProgress) {
        // Download events use event type 0. Begin and end carry only the download id in their
        // bundle, while progress also carries the speed and byte lengths.
        onBegin(0, downloadProgress, new ProgressListener.ExtraDataBuilder()
                .downloadId(downloadId)
                .build());
    }

    public void onDownloadProgress(int downloadId, float totalDownloadProgress, long downloadSpeed, long curDownloadLength, long totalDownloadLength) {
        onProgress(0, totalDownloadProgress, new ProgressListener.ExtraDataBuilder()
                .downloadSpeed(downloadSpeed)
                .curDownloadLength(curDownloadLength)
                .totalDownloadLength(totalDownloadLength)
                .downloadId(downloadId)
                .build());
    }


    public void onDownloadEnd(int downloadId, int detailCode, String message) {
        onEnd(0, detailCode, message, new ProgressListener.ExtraDataBuilder()
                .downloadId(downloadId)
                .build());
    }


    @Override
    public void onProgress(final int eventType, final float absoluteProgress, final Bundle extra) {
        Bundle _extra = extra;
        // The bundle is kept as it is only when it already has both step values; otherwise a new
        // one is built from it plus the two fields. For example, after setAllHandleStepCount(3)
        // and setCurHandleStepIndex(2), a download progress event reports step 2 of 3.
        if (!ProgressListener.hasAllHandleStepCountAndCurHandleStepIndexExtra(extra)) {
            final ProgressListener.ExtraDataBuilder builder = new ProgressListener.ExtraDataBuilder(extra);
            builder.allHandleStepCount(mAllHandleStepCount);
            builder.curHandleStepIndex(mCurHandleStepIndex);
            _extra = builder.build();
        }

        if (mRemote != null) {
            try {
                mRemote.onProgress(eventType, absoluteProgress, _extra);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        // A separate final copy is needed because _extra is reassigned, and the Runnable can
        // capture only effectively final locals.
        final Bundle finalExtra = _extra;

        if (mProgressListener == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onProgress(eventType, absoluteProgress, finalExtra);
            }
        });
    }

    @Override
    public void onEnd(final int eventType, final int endCode, final String message, final Bundle extra) {
        // The code and message are stored before any forwarding, so the getters report this end
        // even when there is no listener or the remote call fails.
        this.mEndCode = endCode;
        this.mEndMessage = message;

        if (mRemote != null) {
            try {
                mRemote.onEnd(eventType, endCode, message, extra);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        if (mProgressListener == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                mProgressListener.onEnd(eventType, endCode, message, extra);
            }
        });
    }

    public int getEndCode() {
        return mEndCode;
    }

    public String getEndMessage() {
        return mEndMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes this stub itself as a strong binder, which the receiving side turns back into an
        // instance through the parcel constructor.
        dest.writeStrongBinder(this);
    }
}
