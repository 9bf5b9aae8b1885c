/*
 * Holds a Bloom filter of high-risk URL keys built from remote settings and checks URLs against
 * it. The singleton loads the filter at construction when the feature is enabled and registers for
 * config changes. On each settings sync it re-reads the enable flag and reloads when the data,
 * version or mode differs from what it last recorded. isBlocked strips the scheme, query and
 * fragment from a URL, queries the filter and reports the lookup cost. On a hit it either blocks
 * and reports or only reports, depending on mode. Fields are volatile so lookups on other threads
 * see values written by a reload.
 */
package com.bytedance.lynx.webview.cloudservice;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lynx.webview.internal.ConfigListenerRegistry;
import com.bytedance.lynx.webview.internal.EventReporter;
import com.bytedance.lynx.webview.internal.EventType;
import com.bytedance.lynx.webview.internal.SettingsManager;
import com.bytedance.lynx.webview.util.Logger2;
import com.bytedance.lynx.webview.util.HashUtils;
import com.bytedance.lynx.webview.util.bloom.BloomFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class HighRiskUrlBlocklist implements ConfigListenerRegistry.ConfigListener {
   private volatile boolean enabled;
   /**
    * Null when the data is empty or parsing failed; isBlocked then returns false.
    */
   private volatile BloomFilter bloomFilter;
   /**
    * The last settings string passed to loadBloomFilter, kept even when parsing failed, so the
    * same failing data is not parsed again until it changes.
    */
   private volatile String loadedData;
   /**
    * 0 blocks on a match and 1 only reports it; any other value neither blocks nor reports.
    */
   private volatile int mode;
   private volatile String version;

   private static class InstanceHolder {
      public static final HighRiskUrlBlocklist INSTANCE;

      static {
         MethodCollector.i(45240);
         INSTANCE = new HighRiskUrlBlocklist();
         MethodCollector.o(45240);
      }
   }

   public static HighRiskUrlBlocklist getInstance() {
      return HighRiskUrlBlocklist.InstanceHolder.INSTANCE;
   }

   public HighRiskUrlBlocklist() {
      MethodCollector.i(45326);
      this.enabled = SettingsManager.getInstance().getBoolean("scc_sb_url_bloom_enable");
      if (this.enabled) {
         this.loadBloomFilter(SettingsManager.getInstance().getString("scc_sb_url_bloom_data"), SettingsManager.getInstance().getString("scc_sb_url_bloom_version"), SettingsManager.getInstance().getInt("scc_sb_url_bloom_mode"));
      }

      SettingsManager.getInstance();
      ConfigListenerRegistry.getInstance().addListener(this);
      MethodCollector.o(45326);
   }

   /**
    * The parameter holds the Base64 text from settings; decoding happens here.
    */
   private void loadBloomFilter(String base64DecodedBloomData, String version, int mode) {
      if (this.enabled) {
         try {
            // Empty data clears the filter; loadedData is still updated below.
            if (TextUtils.isEmpty(base64DecodedBloomData)) {
               this.bloomFilter = null;
            } else if (!base64DecodedBloomData.equals(this.loadedData)) {
               long startMs = System.currentTimeMillis();
               // Flag 8 selects Android's URL-safe Base64 alphabet.
               byte[] binary = Base64.decode(base64DecodedBloomData, 8);
               this.bloomFilter = BloomFilter.fromBytes(binary);
               long costMs = System.currentTimeMillis() - startMs;
               JSONObject logInfoJSON = new JSONObject();

               try {
                  logInfoJSON.put("scc_high_risk_bloom_parse_result", "success");
                  logInfoJSON.put("scc_high_risk_bloom_version", version);
                  logInfoJSON.put("scc_high_risk_bloom_parse_cost", costMs);
               } catch (JSONException ignored) {
               }

               EventReporter.reportEvent(EventType.SCC_HIGH_RISK_BLOCKLIST_LOAD.getEventCode(), logInfoJSON);
            }
         } catch (Exception e) {
            this.bloomFilter = null;
            Logger2.d("SBHighConfidenceBlocklist load BloomFilter fail: " + e);
            JSONObject logInfoJSON = new JSONObject();

            try {
               logInfoJSON.put("scc_high_risk_bloom_parse_result", e.toString());
               logInfoJSON.put("scc_high_risk_bloom_version", version);
               if (base64DecodedBloomData != null) {
                  logInfoJSON.put("scc_high_risk_bloom_data_md5", HashUtils.md5(base64DecodedBloomData));
               }
            } catch (Exception ignored) {
            }

            EventReporter.reportEvent(EventType.SCC_HIGH_RISK_BLOCKLIST_LOAD.getEventCode(), logInfoJSON);
         }

         // Recorded on both success and failure; refreshConfig compares against these values.
         this.loadedData = base64DecodedBloomData;
         this.version = version;
         this.mode = mode;
      }
   }

   private void refreshConfig() {
      // When disabled, the existing filter is kept, but isBlocked returns false before using it.
      this.enabled = SettingsManager.getInstance().getBoolean("scc_sb_url_bloom_enable");
      if (this.enabled) {
         String base64DecodedBloomData = SettingsManager.getInstance().getString("scc_sb_url_bloom_data");
         String version = SettingsManager.getInstance().getString("scc_sb_url_bloom_version");
         int mode = SettingsManager.getInstance().getInt("scc_sb_url_bloom_mode");
         // A difference in any one of the three triggers a load; a version or mode change with
         // unchanged data skips re-parsing inside loadBloomFilter.
         if (!base64DecodedBloomData.equals(this.loadedData) || !version.equals(this.version) || mode != this.mode) {
            this.loadBloomFilter(base64DecodedBloomData, version, mode);
         }
      }
   }

   // Returns the part after the scheme, without query and fragment
   private static String extractHost(String url) {
      int startIdx = url.indexOf("://");
      if (startIdx > 0) {
         startIdx += 3;
         String tempStr = url.substring(startIdx);
         int endIdx = tempStr.indexOf("?");
         if (endIdx > 0) {
            tempStr = tempStr.substring(0, endIdx);
         }

         endIdx = tempStr.indexOf("#");
         if (endIdx > 0) {
            tempStr = tempStr.substring(0, endIdx);
         }

         return tempStr;
      } else {
         return "";
      }
   }

   public boolean isBlocked(String url) {
      if (!this.enabled) {
         return false;
      } else if (this.bloomFilter == null) {
         return false;
      } else {
         String host = extractHost(url);
         long startMs = System.currentTimeMillis();
         // Bloom filters can give false positives, so true means the key may be listed, while
         // false means it is not.
         boolean block = this.bloomFilter.mightContain(host);
         long matchCostMs = System.currentTimeMillis() - startMs;
         // Reported on every lookup that reaches the filter, hit or miss.
         EventReporter.reportCost(EventType.SCC_HIGH_RISK_BLOCKLIST_MATCH_COST, matchCostMs);
         if (block) {
            JSONObject logInfoJSON = new JSONObject();

            try {
               logInfoJSON.put("iframe_url", url);
               logInfoJSON.put("bloom_key", host);
               logInfoJSON.put("scc_high_risk_bloom_version", this.version);
            } catch (JSONException ignored) {
            }

            // Mode 0 blocks the url, mode 1 only reports the match
            if (this.mode == 0) {
               EventReporter.reportEvent(EventType.SCC_HIGH_RISK_BLOCKLIST_MATCH.getEventCode(), logInfoJSON);
               return true;
            }

            if (this.mode == 1) {
               EventReporter.reportEvent(EventType.SCC_HIGH_RISK_BLOCKLIST_MONITOR.getEventCode(), logInfoJSON);
            }
         }

         return false;
      }
   }

   @Override
   public void onConfigChanged(JSONObject config) {
   }

   @Override
   public void onConfigChanged(JSONObject config, boolean settingsSync) {
      if (settingsSync) {
         this.refreshConfig();
      }

   }
}
