/*
 * Base for chained message nodes: each node runs process on the shared value, records the result
 * code and the elapsed time, then either starts the next node or reports to the listener. A node
 * runs on the caller's thread unless async is set, in which case it is handed to the thread pool.
 */
package com.vivo.push.restructure.node;

import com.vivo.push.util.LogUtil;
import com.vivo.push.util.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class MessageNode<T> {

  protected T value;

  private boolean async;

  private MessageNode next;

  private String name;

  /**
   * Both cost and code stay -1 for a node that never ran, so toJson shows -1 for nodes after a
   * failure.
   */
  private long cost = -1;

  private int code = -1;

  private NodeListener listener;

  public MessageNode(String name, T value, NodeListener listener) {
    this.name = name;
    this.value = value;
    this.listener = listener;
  }

  public final void start() {
    if (this.async) {
      // When async, the rest of the chain continues on the pool thread, and the listener is called
      // from there.
      ThreadPool.getInstance().execute(new NodeRunnable(this));
    } else {
      this.run();
    }
  }

  // A non-zero code stops the chain and is reported to the listener.
  final void run() {
    long now = System.currentTimeMillis();
    int code = this.process(this.value);
    this.cost = System.currentTimeMillis() - now;
    this.code = code;
    if (code != 0) {
      if (this.listener != null) {
        this.listener.onNodeFailed(this, this.value, code);
      }
    } else {
      if (this.next != null) {
        this.next.start();
      } else if (this.listener != null) {
        this.listener.onComplete(this.value);
      }
    }
  }

  protected abstract int process(T t);

  public synchronized String toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("name", this.name);
      json.put("code", this.code);
      json.put("cost", this.cost);
    } catch (Exception e) {
      LogUtil.log("AbstractMessageNodeMoni", e);
    }
    return json.toString();
  }

  public final void setNext(MessageNode next) {
    // A node linked to itself would start itself again forever and make toJsonChain loop, so that
    // link is refused.
    if (this != next) {
      this.next = next;
    }
  }

  public final void setCost(long cost) {
    this.cost = cost;
  }

  /**
   * Each element is a JSON string produced by toJson, not a nested object.
   */
  public final JSONArray toJsonChain() {
    MessageNode chain = this;
    JSONArray array = new JSONArray();
    try {
      while (chain != null) {
        array.put(chain.toJson());
        chain = chain.next;
      }
    } catch (Exception e) {
      LogUtil.log("AbstractMessageNodeMoni", e);
    }
    return array;
  }
}
