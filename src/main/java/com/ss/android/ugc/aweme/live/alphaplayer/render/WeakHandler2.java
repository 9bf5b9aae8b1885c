/*
 * A Handler that forwards each message on its looper to a listener held through a weak reference,
 * so pending messages do not keep the listener alive.
 */
package com.ss.android.ugc.aweme.live.alphaplayer.render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.SystemApiHooks;

import java.lang.ref.WeakReference;

public class WeakHandler2 extends Handler {

  WeakReference<MessageListener> ownerRef;

  public WeakHandler2(MessageListener owner, Looper looper) {
    super(looper);
    MethodCollector.i(31952);
    ownerRef = new WeakReference<>(owner);
    MethodCollector.o(31952);
  }

  @Override
  public void handleMessage(Message msg) {
    MethodCollector.i(32070);
    MessageListener listener = ownerRef.get();
    // Once the listener has been collected, messages are logged and dropped rather than delivered.
    if (listener == null || msg == null) {
      SystemApiHooks.logError("AlphaPlayer_WeakHandler",
          "error mRef handler or msg is null");
      MethodCollector.o(32070);
      return;
    }
    listener.onMessage(msg);
    MethodCollector.o(32070);
  }

  public interface MessageListener {

    void onMessage(Message msg);
  }
}
