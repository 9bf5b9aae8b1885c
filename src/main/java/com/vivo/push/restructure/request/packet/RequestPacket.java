/*
 * Request record of package name, code, id and count, written to and read from a JsonArrayCodec in
 * that fixed order.
 */
package com.vivo.push.restructure.request.packet;

import com.vivo.push.restructure.PushContext;
import com.vivo.push.restructure.request.json.JsonArrayCodec;
import com.vivo.push.restructure.request.packet.json.JsonWritable;

import org.json.JSONException;

public final class RequestPacket implements JsonWritable {

  private String packageName;

  private int code;

  private long id;

  private int count;

  public RequestPacket(int code, int count) {
    // Requires PushContext.init to have run; otherwise getContext returns null and this call
    // throws.
    this.packageName = PushContext.getInstance().getContext().getPackageName();
    this.code = code;
    // Every packet built by this constructor carries the same id.
    this.id = 354;
    this.count = count;
  }

  /**
   * Reads mirror the order in writeTo; after a JSONException the remaining fields keep their
   * defaults (null or 0).
   */
  protected RequestPacket(JsonArrayCodec array) {
    try {
      this.packageName = array.readString();
      this.code = array.readInt();
      this.id = array.readLong();
      this.count = array.readInt();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void writeTo(JsonArrayCodec array) {
    array.writeString(this.packageName);
    array.writeInt(this.code);
    array.writeLong(this.id);
    array.writeInt(this.count);
  }

  public static final Creator<RequestPacket> FACTORY = new RequestPacketCreator();

}
