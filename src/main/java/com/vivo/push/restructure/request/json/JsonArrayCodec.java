/*
 * Sequential codec over a JSONArray: writes append values in order, and reads walk a cursor
 * through them, so readers must use the same order and types as the writer. A list is stored as
 * its count followed by each item's serialized string. Reading past the end returns 0, 0L or null
 * instead of throwing.
 */
package com.vivo.push.restructure.request.json;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArrayCodec {

  private JSONArray array;

  private int len;
  private int pos;

  /**
   * Here len and pos are 0, so every read on a write-side codec returns the default value.
   */
  public JsonArrayCodec() {
    this.array = new JSONArray();
  }

  public JsonArrayCodec(String data) throws JSONException {
    this.array = new JSONArray(data);
    this.pos = 0;
    this.len = this.array.length();
  }

  public final void writeInt(int input) {
    this.array.put(input);
  }

  public final void writeLong(long input) {
    this.array.put(input);
  }

  public final void writeString(String input) {
    this.array.put(input);
  }

  /**
   * The loop appends each item's serialize result after fetching it, e.g. two items write [2, s1,
   * s2], and a null list writes a single null entry.
   */
  public final <T extends JsonSerializable> void writeList(List<T> input) {
    if (input != null) {
      this.array.put(input.size());
      JsonSerializable item;
      for (Iterator packetIterator = input.iterator(); packetIterator.hasNext();
           this.array.put(item.serialize())) {
        item = (JsonSerializable) packetIterator.next();
      }
    } else {
      this.array.put((Object) null);
    }
  }

  public final int readInt() throws JSONException {
    if (this.pos < this.len) {
      int i = this.array.getInt(this.pos++);
      return i;
    } else {
      return 0;
    }
  }

  public final long readLong() throws JSONException {
    if (this.pos < this.len) {
      long l = this.array.getLong(this.pos++);
      return l;
    } else {
      return 0L;
    }
  }

  public final String readString() throws JSONException {
    String s;
    if (this.pos < this.len) {
      s = this.array.getString(this.pos++);
      return s;
    } else {
      return null;
    }
  }

  // A null entry (or the end of the data) stands for a missing list and is skipped.
  public final <T extends JsonSerializable> void readObjectList(
    JsonSerializable.Factory<T> factory, List<T> output) throws JSONException {
    // A count larger than the remaining entries stops at the end, e.g. count 3 with two entries
    // left adds two items.
    if (this.pos < this.len && !this.array.isNull(this.pos)) {
      int i = this.array.getInt(this.pos++);
      for (int j = 0; j < i && this.pos < this.len; ++j) {
        Object obj = factory.create(this.array.getString(this.pos++));
        output.add((T) obj);
      }
    } else {
      // Skipping the null entry keeps the cursor aligned with the next written value.
      ++this.pos;
    }
  }

  public final String toJsonString() {
    String info = "";
    if (this.array != null) {
      info = this.array.toString();
    }
    return info;
  }
}
