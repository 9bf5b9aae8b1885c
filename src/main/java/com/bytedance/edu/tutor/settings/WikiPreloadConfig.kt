package com.bytedance.edu.tutor.settings

/**
 * The wiki_preload_config entry of tutor_hybrid_business_settings.
 */
class WikiPreloadConfig {
  class Config {
    /**
     * Each call returns a new, empty WikiPreloadConfig.
     */
    fun a(): WikiPreloadConfig = WikiPreloadConfig()
  }
}
