/*
 * Builds a fresh four-node chain (IPC, cache, duplicate, store) for each message, with one
 * listener shared by the four nodes, and starts it at the head. The store and strategy are created
 * once and shared by every dispatched message.
 */
package com.vivo.push.restructure.node;

import com.vivo.push.restructure.PushContext;
import com.vivo.push.restructure.message.PushMessage;

public final class MessageDispatcher {

  private DispatchStrategy strategy;

  private MessageStore store;

  public MessageDispatcher() {
    this.store = new MessageStoreImpl();
    this.strategy = new DispatchStrategyImpl();
  }

  public final void dispatch(PushMessage model) {
    // The listener takes its cache from PushContext, so init must have run first or it receives
    // null.
    NodeListener<PushMessage> listener = new MessageNodeListener(this.store, this.strategy,
      PushContext.getInstance().getCache());
    //步骤 IPC 节点
    IpcNode routeStartNode = new IpcNode(model, listener);
    CacheNode cacheNode = new CacheNode(model, listener);
    DuplicateNode dupNode = new DuplicateNode(model, listener);
    StoreNode storeNode = new StoreNode(model, listener);
    routeStartNode.setNext(cacheNode);
    cacheNode.setNext(dupNode);
    dupNode.setNext(storeNode);
    listener.setHeadNode(routeStartNode);
    routeStartNode.start();
  }
}
