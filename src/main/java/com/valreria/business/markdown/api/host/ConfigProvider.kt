package com.valreria.business.markdown.api.host

public interface ConfigProvider {
    /**
     * Called on each read, so each read may return a different config.
     */
    fun getMarkdownSettings(): MarkdownConfig
}
