/*
 * Gives nanosecond capture timestamps to successive AudioRecord buffers. Calling configure resets
 * the running frame count. Each later getFrameTimestamp call works back from a reference frame and
 * time to the buffer's first frame. On API 24 and later that reference is read from the recorder,
 * otherwise it is the current time.
 */
package com.ss.android.vesdk.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.os.Build;
import android.util.Pair;

import com.ss.android.vesdk.VELogger;
import com.ss.android.vesdk.runtime.VERuntime;

public class AudioTimestampTracker {
  private static final String TAG = "f";
  /**
   * Subtracted from every timestamp, and only ever set to zero by detectProAudioDevice.
   */
  private long deviceLatency;
  /**
   * Frames handed out since configure, which is the position of the next buffer's first frame.
   */
  private long totalFrameCount;

  public long getFrameTimestamp(AudioRecord audioRecord, long frameCount, double frameDurationNs) {
    Object timestampPair;
    if (Build.VERSION.SDK_INT >= 24) {
      timestampPair = getSystemTimestamp(audioRecord);
    } else {
      timestampPair = null;
    }
    long refFrameCount;
    long refTimestamp;
    if (timestampPair != null) {
      refFrameCount = ((Long)((Pair)timestampPair).first).longValue();
      refTimestamp = ((Long)((Pair)timestampPair).second).longValue();
    } else {
      // Without a recorder timestamp, the buffer's end is assumed captured now. With a count of
      // 1000, frameCount 480 and about 20833 ns per frame, the reference frame is 1480 and the
      // result is about 10 ms before now.
      refFrameCount = this.totalFrameCount + frameCount;
      refTimestamp = System.nanoTime();
    }
    // Shift the reference time by the frame offset to the start of this buffer, minus device latency
    long timestamp = (long) ((this.totalFrameCount - refFrameCount) * frameDurationNs) + refTimestamp - this.deviceLatency;
    VELogger.i(TAG, "refTimestamp:" + refTimestamp + ", mTotalFrameCount: " + this.totalFrameCount + ", refFrameCount: " + refFrameCount + ",timestamp: " + timestamp + ", delta: " + (timestamp - System.nanoTime()) + ", device latency: " + this.deviceLatency);
    // The count advances only after the formula has used this buffer's starting position.
    this.totalFrameCount += frameCount;
    return timestamp;
  }

  /**
   * @return the frame position and its system time in nanoseconds, or null if the timestamp could not be read
   */
  public Pair<Long, Long> getSystemTimestamp(AudioRecord audioRecord) {
    AudioTimestamp audioTimestamp = new AudioTimestamp();
    // Preset to a non-success status, so a thrown exception counts as a failure.
    int i = -2;
    try {
      // Timebase 0 is the monotonic clock, the same clock System.nanoTime reads.
      i = audioRecord.getTimestamp(audioTimestamp, 0);
    } catch (Exception e){

    }
    if (i == 0) {
        VELogger.i(TAG, "getSysTimestamp:" + audioTimestamp.nanoTime + ", pos: " + audioTimestamp.framePosition + ", sys: " + System.nanoTime() + ", diff: " + (System.nanoTime() - audioTimestamp.nanoTime));
        return new Pair<Long, Long>(audioTimestamp.framePosition, audioTimestamp.nanoTime);
    }
    VELogger.w(TAG, "getSysTimestamp failed with status: " + i);
    return null;
  }

  public void configure(long frameCount, double frameDurationNs) {
    this.totalFrameCount = 0L;
    detectProAudioDevice(frameCount, frameDurationNs);
  }

  private void detectProAudioDevice(long frameCount, double frameDurationNs) {
    Context context = VERuntime.getInstance().context;
    if (context == null) {
      VELogger.d(TAG, "context null");
      return;
    }
    PackageManager packageManager = context.getPackageManager();
    if (packageManager == null) {
      VELogger.d(TAG, "pm null");
      return;
    }
    if (packageManager.hasSystemFeature("android.hardware.audio.pro")) {
        this.deviceLatency = 0L;
    }
  }
}
