/*
 * Exposes one static Callback2, created when the class loads, that loads native libraries on
 * request: a by library name through System.loadLibrary, then logs the name, and b by full file
 * path through System.load.
 */
package com.bytedance.edu.tutor.decorview;

import com.bytedance.edu.tutor.log.Logger2;
import com.bytedance.frameworks.apm.trace.MethodCollector;

public class ZoinLoader {

  public static Callback2 callback;


  static {
    MethodCollector.i(3448);
    callback = new Callback2();
    MethodCollector.o(3448);
  }

  // Loads native libraries on behalf of Zoin
  public static class Callback2 implements com.bytedance.zoin.a.b_2.a_2 {


    @Override
    public void a(String name) {
      System.loadLibrary(name);
      Logger2.INSTANCE.info("Zoin", "loadLibrary from call back " + name);

    }

    @Override
    public void b(String path) {
      System.load(path);
    }
  }
}
