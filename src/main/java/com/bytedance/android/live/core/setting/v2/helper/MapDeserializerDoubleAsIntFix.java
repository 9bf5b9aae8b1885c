/*
 * Gson deserializer that rebuilds a JSON tree as plain Java values by recursion. Arrays become
 * ArrayLists, object entries go into a map, booleans become Boolean, and numbers become Long when
 * whole or Double otherwise. Anything else becomes null. The interface method b delegates to
 * deserializeMap.
 */
package com.bytedance.android.live.core.setting.v2.helper;

import com.bytedance.android.live.core.setting.v2.context.SladarLogger;
import com.google.gson.JsonParseException;
import com.google.gson.f;
import com.google.gson.g;
import com.google.gson.h;
import com.google.gson.i;
import com.google.gson.l;
import com.google.gson.o;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MapDeserializerDoubleAsIntFix implements h {
  public Map<String, Object> deserializeMap(i element, Type type, g context) throws JsonParseException {
    Object object = parseElement(element);
    // A null result passes through, but a top-level result that is not a Map, such as a list,
    // fails this cast with ClassCastException.
    return (object != null) ? (Map)object : null;
  }
  
  // True for lazily parsed numbers that carry a fractional part
  private boolean isDecimalNumber(Number number) {
    return !(!(number instanceof com.google.gson.internal.f) || (new BigDecimal(number.toString())).scale() <= 0);
  }
  
  @Override
  public Object b(i element, Type type, g context) throws JsonParseException {
    return deserializeMap(element, type, context);
  }
  
  public Object parseElement(i element) {
    if (element.k()) {
      ArrayList list = new ArrayList();
      f array = element.p();
      if (array != null) {
        Iterator<i> iterator = array.iterator();
        while (iterator.hasNext()) {
          i child = iterator.next();
          list.add(parseElement(child));
        } 
      } 
      return list;
    } 
    if (element.l()) {
      Map map = new com.google.gson.internal.g();
      l jsonObject = element.o();
      if (jsonObject != null) {
        Iterator iterator = jsonObject.b().iterator();
        while (iterator.hasNext()) {
          Map.Entry entry = (Map.Entry)iterator.next();
          Object key = entry.getKey();
          map.put(key, parseElement((i)entry.getValue()));
        } 
      } 
      return map;
    } 
    if (element.m()) {
      o primitive = element.q();
      if (primitive.b())
        return primitive.i(); 
      if (primitive.t())
        return Boolean.valueOf(primitive.d()); 
      if (primitive.s()) {
        Number number = primitive.c();
        // Whole numbers become longs unless they are negative decimals
        if (Math.ceil(number.doubleValue()) == number.longValue()) {
          if (number.floatValue() < 0.0F && isDecimalNumber(number)) {
            SladarLogger.log("_GSON", "isFloat num= " + number);
            return Double.valueOf(number.doubleValue());
          } 
          return Long.valueOf(number.longValue());
        } 
        return Double.valueOf(number.doubleValue());
      } 
    } 
    return null;
  }
}
