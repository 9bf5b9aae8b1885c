/*
 * First node of the dispatch chain: its processing always succeeds, and it reports as its cost the
 * time since the message's timestamp, not its own run time.
 */
package com.vivo.push.restructure.node;

import android.os.SystemClock;

import com.vivo.push.restructure.message.PushMessage;

final class IpcNode extends MessageNode<PushMessage> {

  private long latency = 0L;

  public IpcNode(PushMessage model, NodeListener listener) {
    super("IPCNode", model, listener);
    long now = SystemClock.elapsedRealtime();
    long then = model.getTimestamp();
    // Latency stays 0 unless the timestamp is positive and earlier than now, e.g. timestamp 1000
    // and now 1250 gives 250.
    if (then > 0 && now > then) {
      this.latency = now - then;
    }
  }

  @Override
  public final synchronized String toJson() {
    this.setCost(this.latency);
    return super.toJson();
  }

  @Override
  protected final int process(PushMessage model) {
    return 0;
  }
}
