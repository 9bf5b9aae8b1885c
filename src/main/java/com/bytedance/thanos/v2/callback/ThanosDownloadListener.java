/*
 * Turns download engine callbacks into download events on a ProgressListenerWrapper and records
 * how the download ended. Every progress and success callback adds a byte-count sample to a
 * DownloadSpeedSampler, whose bytes-per-second figure goes out with each progress event. Success,
 * failure and cancel each fill slots of a five-element string array. They then set mDownloadResult
 * and call notifyAll under this object's lock, so a thread waiting on this instance wakes once the
 * outcome is known. With a null wrapper the outcome is still recorded, but no events are sent.
 */
package com.bytedance.thanos.v2.callback;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.hunter.util.ThrowableFormatter;
import com.bytedance.thanos.v2.util.ThanosCommonApi;
import com.ss.android.socialbase.downloader.d.aa;
import com.ss.android.socialbase.downloader.downloader.h;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.LinkedList;

public class ThanosDownloadListener implements aa {

    /**
     * Keeps timestamped byte counts in arrival order, and the speed is the slope between the
     * oldest and the newest sample kept.
     */
    public static final class DownloadSpeedSampler {

        private static final class Sampling {
            public final long recordTime;
            public final long downloadedBytes;

            private Sampling(long recordTime, long downloadedBytes) {
                this.recordTime = recordTime;
                this.downloadedBytes = downloadedBytes;
            }
        }

        private final LinkedList<Sampling> mSamplingList;

        public DownloadSpeedSampler() {
            // Every method pairs a MethodCollector.i call with a MethodCollector.o call of the
            // same number, including before each early return.
            MethodCollector.i(29);
            this.mSamplingList = new LinkedList<>();
            MethodCollector.o(29);
        }

        public void sampling(long downloadedBytes) {
            MethodCollector.i(43);
            mSamplingList.add(new Sampling(System.currentTimeMillis(), downloadedBytes));
            MethodCollector.o(43);
        }

        public long getDownloadSpeed() {
            MethodCollector.i(134);
            // Fewer than two samples, or two samples taken in the same millisecond, give 0 instead
            // of a division by zero.
            if (mSamplingList.size() <= 1) {
                MethodCollector.o(134);
                return 0;
            }
            final Sampling first = mSamplingList.getFirst();
            final Sampling last = mSamplingList.getLast();
            if (last.recordTime == first.recordTime) {
                MethodCollector.o(134);
                return 0;
            }

            // This gives bytes per second over the whole kept span. For example, samples 500 ms
            // apart holding 0 and 1,000,000 bytes give 1,000,000 * 1000 / 500 = 2,000,000.
            final long result = (long) (((double) ((last.downloadedBytes - first.downloadedBytes) * 1000) / ((last.recordTime - first.recordTime))));

            // keep only the samples of roughly the last 1.5 seconds
            while (mSamplingList.size() > 2 && mSamplingList.getLast().recordTime - mSamplingList.getFirst().recordTime > 1500) {
                // Trimming runs only when a speed is read and after the result is computed, so
                // this result still spans every sample, and at least two samples always remain.
                mSamplingList.removeFirst();
            }

            MethodCollector.o(134);
            return result;
        }

        public void reset() {
            MethodCollector.i(219);
            mSamplingList.clear();
            MethodCollector.o(219);
        }
    }

    private final DownloadSpeedSampler mDownloadSpeedSampler;
    private final ProgressListenerWrapper mProgressListener;
    /**
     * On success, slot 0 takes info.k(), slot 3 takes info.S() and slot 4 takes info.ae. On
     * failure or cancel, slots 1 and 2 take the error text and message. Slots not written stay
     * null.
     */
    private final String[] mDownloadResultArr;
    /**
     * This is 0 until a terminal callback, then 1 for success or 2 for failure or cancel. It is
     * volatile so getDownloadResult sees it without taking the lock.
     */
    private volatile int mDownloadResult;

    public static final class DownloadResult {
    }

    public ThanosDownloadListener(ProgressListenerWrapper progressListener) {
        MethodCollector.i(11);
        this.mDownloadSpeedSampler = new DownloadSpeedSampler();
        this.mDownloadResultArr = new String[5];

        this.mDownloadResult = 0;

        this.mProgressListener = progressListener;
        MethodCollector.o(11);
    }

    public int getDownloadResult() {
        return this.mDownloadResult;
    }

    @Override
    public void onStart(DownloadInfo info) {
        // Clears samples from any earlier run so the first speed reading covers only this run.
        mDownloadSpeedSampler.reset();

        if (mProgressListener == null) {
            return;
        }
        mProgressListener.onDownloadBegin(info.g(), info.d());
    }

    @Override
    public void onPrepare(DownloadInfo info) {
    }

    @Override
    public void onProgress(DownloadInfo info) {
        // The sample is taken even with no wrapper, but the speed, and with it the trimming, is
        // computed only when events are sent.
        mDownloadSpeedSampler.sampling(info.I());

        if (mProgressListener == null) {
            return;
        }

        mProgressListener.onDownloadProgress(info.g(),
                info.d(),
                mDownloadSpeedSampler.getDownloadSpeed(),
                info.I(),
                info.ae);
        // This runs on each progress event after the wrapper is notified, and it is skipped
        // together with the events when the wrapper is null.
        h.b(ThanosApplication.applicationBaseContext).a(info.g(), ThanosCommonApi.getDownloadSpeedThreshold());
    }

    @Override
    public void onPause(DownloadInfo info) {
    }

    @Override
    public void onSuccessed(DownloadInfo info) {
        // The slots are filled before the volatile result is written, so a thread that sees result
        // 1 also sees them.
        mDownloadResultArr[0] = info.k();
        mDownloadResultArr[4] = String.valueOf(info.ae);
        mDownloadResultArr[3] = String.valueOf(info.S());

        mDownloadSpeedSampler.sampling(info.I());

        synchronized (this) {
            this.mDownloadResult = 1;
            // notifyAll is called inside the lock, so a woken waiter continues only after this
            // block ends, that is, after the final progress and end events have been sent.
            this.notifyAll();

            if (mProgressListener == null) {
                return;
            }

            // Progress is reported as 100 at the end, and the end event that follows uses detail
            // code -1 for success.
            mProgressListener.onDownloadProgress(info.g(),
                    100,
                    mDownloadSpeedSampler.getDownloadSpeed(),
                    info.I(),
                    info.ae);
            mProgressListener.onDownloadEnd(info.g(), -1, "download successed");

        }
    }

    @Override
    public void onFirstStart(DownloadInfo info) {
    }

    @Override
    public void onFirstSuccess(DownloadInfo info) {
    }

    @Override
    public void onFailed(DownloadInfo info, BaseException e) {
        // Slot 1 holds the formatted exception and slot 2 holds its b field. The end event reuses
        // b as its message and a as its detail code.
        mDownloadResultArr[1] = ThrowableFormatter.format(e);
        mDownloadResultArr[2] = e.b;

        synchronized (this) {
            this.mDownloadResult = 2;
            this.notifyAll();

            if (mProgressListener == null) {
                return;
            }


            mProgressListener.onDownloadEnd(info.g(), e.a, e.b);
        }
    }

    public String[] getDownloadResultArray() {
        // Returns the same array the callbacks write into, so its entries reflect later callbacks
        // too.
        return mDownloadResultArr;
    }

    @Override
    public void onCanceled(DownloadInfo info) {
        // 20003 serves both as the text in slot 1 and as the detail code of the end event.
        mDownloadResultArr[1] = String.valueOf(20003);
        mDownloadResultArr[2] = "download canceled.";

        synchronized (this) {
            this.mDownloadResult = 2;
            this.notifyAll();

            if (mProgressListener == null) {
                return;
            }

            mProgressListener.onDownloadEnd(info.g(), 20003, "download canceled.");
        }
    }

    @Override
    public void onRetry(DownloadInfo info, BaseException e) {
    }
    @Override
    public void onRetryDelay(DownloadInfo info, BaseException e) {
    }
}
