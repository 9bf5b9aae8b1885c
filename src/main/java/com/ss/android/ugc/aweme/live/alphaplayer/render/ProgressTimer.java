/*
 * Reports the held player's current position to a listener every intervalMs (500 by default) on a
 * background HandlerThread. start3 drops any pending tick, starts the thread once, builds a fresh
 * WeakHandler2 on its looper and schedules the first tick. Each tick in onMessage reports the
 * position and schedules the next. pause and release stop ticking by discarding the handler, and
 * release also quits the thread and resets the player, interval and listener.
 */
package com.ss.android.ugc.aweme.live.alphaplayer.render;

import android.os.HandlerThread;
import android.os.Message;

import com.ss.android.ugc.aweme.live.alphaplayer.callback.ProgressListener;
import com.ss.android.ugc.aweme.live.alphaplayer.player.Player;
import com.ss.android.ugc.aweme.live.alphaplayer.player.PlayerHolder;

public class ProgressTimer implements WeakHandler2.MessageListener {

  private static final ProgressListener noopListener = new ProgressListener() {
    @Override
    public void onProgress(long progress) {
    }
  };

  private int progressWhat;
  public PlayerHolder<Player<Player>> player;
  private WeakHandler2 handler;
  private ProgressListener listener = noopListener;
  private long intervalMs = 500;

  private HandlerThread thread;

  public void start3() {
    if (player == null || listener == noopListener) {
      return;
    }
    cancelTick();
    if (thread == null) {
      thread = new HandlerThread("progress - thread");
      thread.start();
    }
    synchronized (ProgressTimer.class) {
      handler = new WeakHandler2(this, thread.getLooper());
    }
    long curProgress = player.getCurrentPosition();
    // Aligns the first tick to the next multiple of the interval: at position 1230 with a 500
    // interval, 1230 % 500 = 230, so it fires after 270.
    scheduleTick(intervalMs - curProgress % intervalMs);
  }

  public void pause() {
    if (player == null || listener == noopListener) {
      return;
    }
    cancelTick();
  }

  public void release() {
    cancelTick();
    if (thread != null) {
      thread.quit();
      thread = null;
    }
    player = null;
    intervalMs = 500;
    listener = noopListener;
  }

  /**
   * 清除所有回调
   */
  private void cancelTick() {
    synchronized (ProgressTimer.class) {
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
        handler = null;
      }
    }
  }

  @Override
  public void onMessage(Message msg) {
    if (msg.what == progressWhat) {
      PlayerHolder<Player<Player>> player = this.player;
      if (player != null && listener != null) {
        try {
          long pos = player.getCurrentPosition();
          listener.onProgress(pos);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      scheduleTick(intervalMs);
    }
  }

  void scheduleTick(long delayMs) {
    // handler is read and replaced only under the class-wide lock, so a tick scheduled after
    // cancelTick finds it null and is dropped.
    synchronized (ProgressTimer.class) {
      if (handler != null) {
        Message message = Message.obtain();
        message.what = progressWhat;
        handler.sendMessageDelayed(message, delayMs);
      }
    }
  }
}
