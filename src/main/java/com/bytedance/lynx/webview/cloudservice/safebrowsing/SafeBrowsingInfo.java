/*
 * Plain holder for a URL check verdict as handed to safe-browsing listeners.
 */
package com.bytedance.lynx.webview.cloudservice.safebrowsing;

import org.json.JSONObject;

@Deprecated
public class SafeBrowsingInfo {
   public String hostName;
   public String label;
   public String reason;
   public String url;
   public JSONObject extra;
   public String header;
   public String source;
   public boolean enabled;
   public int priority;

   /**
    * -1 marks a value not yet filled; enabled starts true through the constructor.
    */
   public int errorCode = -1;
   public int status = -1;

   public SafeBrowsingInfo() {
      this.enabled = true;
   }
}
