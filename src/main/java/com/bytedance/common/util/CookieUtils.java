/*
 * Sets third-party cookie acceptance for a WebView through a helper chosen once by API level. On
 * 21 and above it calls CookieManager; below that it does nothing.
 */
package com.bytedance.common.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class CookieUtils {
  private static LegacyCookieHelper provider;

  static {
    MethodCollector.i(22668);
    // The helper is picked once at class load, so every later call uses the same one.
    if (Build.VERSION.SDK_INT >= 21) {
      provider = new ModernCookieHelper();
    } else {
      provider = new LegacyCookieHelper();
    }
    MethodCollector.o(22668);
  }

  public static void setThirdPartyCookiesEnabled(WebView view, boolean enabled) {
    MethodCollector.i(22599);
    provider.setThirdPartyCookiesEnabled(view, enabled);
    MethodCollector.o(22599);
  }

  private static class LegacyCookieHelper {
    /**
     * Below API 21 this is a no-op.
     */
    public void setThirdPartyCookiesEnabled(WebView view, boolean enabled) {
    }
  }

  private static class ModernCookieHelper extends LegacyCookieHelper {
    private ModernCookieHelper() {
      super();
    }

    @Override
    public void setThirdPartyCookiesEnabled(WebView view, boolean enabled) {
      // A null view returns early. Exceptions from CookieManager are printed and swallowed, so
      // callers never see a failure.
      if (view == null) return;
      try {
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, enabled);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
